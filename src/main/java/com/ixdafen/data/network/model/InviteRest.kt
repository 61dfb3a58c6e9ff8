/*
 * Gson model of an invite linking a user, a budget and a numeric code. qrCode is nullable, so "qr"
 * may be null.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InviteRest(
        @SerializedName("user_id") @Expose val userId: Int,
        @SerializedName("code") @Expose val code: Int,
        @SerializedName("budget_id") @Expose val budgetId: Int,
        @SerializedName("qr") @Expose val qrCode: String?
)
