/*
 * Gson model in which checked, type and key use their own names as JSON keys. Only proExpiresDate
 * is renamed.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentRest(
        @Expose val checked: Boolean,
        @Expose var type: String,
        @Expose var key: String,
        @SerializedName("pro_expire_date") @Expose val proExpiresDate: Long
)
