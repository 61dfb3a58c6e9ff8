package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The promo code text is serialized as "key"; PromocodeRequest wraps this object.
 */
data class PromoCodeRest(
    @Expose @SerializedName("key") val key: String
)
