/*
 * Wraps a PromoCodeRest as the promocode property, and only its key field is exposed.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose

data class PromocodeRequest(
    @Expose val promocode: PromoCodeRest
)
