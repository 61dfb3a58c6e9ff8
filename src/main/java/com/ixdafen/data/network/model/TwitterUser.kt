package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Twitter sign-in, sent under the "twitter" key; the keys follow FacebookUser's.
 */
data class TwitterUser(
        @SerializedName("user_id") @Expose val userId: Long,
        @SerializedName("access_token") @Expose val userAccessToken: String,
        @SerializedName("secret") @Expose val secret: String,
        @SerializedName("locale") @Expose val locale: String)
