/*
 * Pairs a phone number with a code, carried as the phone and code JSON fields.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckCredentialRest(
        @Expose @SerializedName(value = "phone") val phone: String,
        @Expose @SerializedName(value = "code") val code: String
)
