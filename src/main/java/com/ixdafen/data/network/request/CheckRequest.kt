/*
 * Sends a Check under the JSON key "params" rather than under check, its property name.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.model2.Check

data class CheckRequest(
        @Expose @SerializedName("params")
        val check: Check
)
