/*
 * Gson maps the "data" object of a credential check response to one CheckCredentialRest.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.CheckCredentialRest

data class CheckCredentialResponse(
    @SerializedName("data")
    @Expose
    val credential: CheckCredentialRest
)
