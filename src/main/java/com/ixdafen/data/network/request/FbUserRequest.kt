/*
 * Wraps a FacebookUser under the short JSON key "fb", not under the property name user.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.FacebookUser

data class FbUserRequest(
        @Expose @SerializedName("fb") val user: FacebookUser
)
