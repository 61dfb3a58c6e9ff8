package com.ixdafen.common

/**
 * A promo code in the app's own terms, as mapPromocodeRestToPromocode builds it.
 */
data class PromoCode(
        val key: String,
        val activatedAt: Long,
        val monthsCount: Int,
        val expired: Boolean,
        val expiredAt: Long,
        val name: String,
        val typeId: Int
)
