/*
 * Wraps a RawCheckRequest under the JSON key "check" for Gson serialization.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddCheckRequest(
        @Expose @SerializedName("check") val check: RawCheckRequest
)
