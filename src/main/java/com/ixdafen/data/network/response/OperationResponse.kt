/*
 * Gson maps the "data" object of a response to a single OperationRest.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.OperationRest

data class OperationResponse(
    @SerializedName("data")
    @Expose
    val operation: OperationRest
)
