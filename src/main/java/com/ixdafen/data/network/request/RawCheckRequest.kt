/*
 * Carries the raw check string and a timezone string, serialized under the keys "raw_string" and
 * "timezone".
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RawCheckRequest(
        @Expose @SerializedName("raw_string") val rawCheck: String,
        @Expose @SerializedName("timezone") val timezone: String
)
