/*
 * Converts promo codes between the network PromoCodeRest and the common PromoCode in both
 * directions, using plain positional constructor calls with no validation.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.common.PromoCode
import com.ixdafen.data.network.request.PromoCodeRest

/**
 * Every field is copied by position, so reordering the parameters of either class would silently
 * swap values of the same type.
 */
fun mapPromocodeRestToPromocode(promoCode: PromoCodeRest) =
        PromoCode(
                promoCode.key,
                promoCode.activatedAt,
                promoCode.monthsCount,
                promoCode.expired,
                promoCode.expiredAt,
                promoCode.name,
                promoCode.typeId
        )

// Only the key is carried over; the other fields get placeholder values.
fun mapPromocodeToPromocodeRest(promoCode: PromoCode) =
        PromoCodeRest(
                0,
                0,
                false,
                0,
                promoCode.key,
                "",
                0
        )
