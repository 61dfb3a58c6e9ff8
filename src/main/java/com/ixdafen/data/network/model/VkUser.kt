/*
 * Holds a VK user's numeric id, access token, locale and display name, which Gson maps to the
 * snake_case JSON keys given in @SerializedName.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VkUser(

        @SerializedName(value = "user_id")
        @Expose
        val userId: Long,

        @SerializedName(value = "access_token")
        @Expose
        val userAccessToken: String,

        @SerializedName(value = "locale")
        @Expose
        val locale: String,

        @SerializedName("name")
        @Expose
        val name: String
)
