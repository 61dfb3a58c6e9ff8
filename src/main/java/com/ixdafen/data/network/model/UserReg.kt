package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Email registration, sent inside RegisterRequest's "user" object.
 */
data class UserReg(
        @SerializedName("login") @Expose val email: String,
        @SerializedName("password") @Expose val password: String,
        @SerializedName("locale") @Expose val locale: String
)
