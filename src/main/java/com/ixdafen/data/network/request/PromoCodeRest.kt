package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The promo code text is serialized as "key"; PromocodeRequest wraps this object. Only key is
 * exposed, so the other fields, read by mapPromocodeRestToPromocode, are never sent.
 */
data class PromoCodeRest(
    val activatedAt: Long,
    val monthsCount: Int,
    val expired: Boolean,
    val expiredAt: Long,
    @Expose @SerializedName("key") val key: String,
    val name: String,
    val typeId: Int
) {
    constructor(key: String) : this(0, 0, false, 0, key, "", 0)
}
