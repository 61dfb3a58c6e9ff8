/*
 * Gson maps the "data" array of a response to a list of CheckRest.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.CheckRest

data class ChecksResponse(
    @SerializedName("data")
    @Expose
    val checks: List<CheckRest>
)
