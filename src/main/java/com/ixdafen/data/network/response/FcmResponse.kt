/*
 * Gson maps the "data" object of a response to one FcmToken value.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.FcmToken

data class FcmResponse(
    @SerializedName("data")
    @Expose
    val token: FcmToken
)
