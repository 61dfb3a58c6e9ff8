package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The email whose password is reset, sent inside RestoreRequest's "user" object.
 */
data class UserRestore(
        @SerializedName("login") @Expose val email: String
)
