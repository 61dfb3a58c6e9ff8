package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A push token, sent under "push_token" and read back from the reply's "data".
 */
data class FcmToken(
        @SerializedName("token") @Expose val token: String
)
