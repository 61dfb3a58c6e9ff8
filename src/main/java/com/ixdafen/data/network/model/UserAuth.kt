package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Email sign-in, sent inside AuthRequest's "user" object.
 */
data class UserAuth(
        @SerializedName("login") @Expose val email: String,
        @SerializedName("password") @Expose val password: String
)
