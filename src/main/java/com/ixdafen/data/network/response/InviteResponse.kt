/*
 * Gson maps the "data" object of a response to a single InviteRest.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.InviteRest

data class InviteResponse(
    @SerializedName("data")
    @Expose
    val invite: InviteRest
)
