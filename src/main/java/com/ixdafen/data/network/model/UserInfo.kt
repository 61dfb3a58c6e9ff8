package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the server returns it; accessToken is the token later sent as
 * "Token <accessToken>".
 */
data class UserInfo(
        @SerializedName("token") @Expose val accessToken: String,
        @SerializedName("login") @Expose val login: String,
        @SerializedName("pro") @Expose val pro: Boolean,
        @SerializedName("pro_expire_date") @Expose val proExpires: Long
)
