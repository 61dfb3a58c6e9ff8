/*
 * Unwraps a response whose user object sits under the JSON key data, exposing it as user.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.UserRest

data class RegResponse(
        @SerializedName("data")
        @Expose
        val user: UserRest
)
