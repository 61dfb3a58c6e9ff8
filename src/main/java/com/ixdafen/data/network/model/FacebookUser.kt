/*
 * Gson model that pairs a user id with an access token and a locale, each under its own snake_case
 * JSON key.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FacebookUser(
        @SerializedName("user_id") @Expose val userId: Long,
        @SerializedName("access_token") @Expose val userAccessToken: String,
        @SerializedName("locale") @Expose val locale: String)
