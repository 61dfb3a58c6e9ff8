/*
 * Gson maps the "data" object of a response to a single CheckRest.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.CheckRest

data class CheckResponse(
    @SerializedName("data")
    @Expose
    val check: CheckRest
)
