/*
 * Wraps a TwitterUser under the JSON key "twitter", not under the property name user, for Gson.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.TwitterUser

data class TwitterUserRequest (
        @Expose @SerializedName("twitter") val user: TwitterUser
)
