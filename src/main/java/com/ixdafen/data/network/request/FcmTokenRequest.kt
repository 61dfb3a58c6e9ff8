/*
 * Wraps an FcmToken under the JSON key "push_token", while Kotlin code reads it as fcmToken.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.FcmToken

data class FcmTokenRequest(
        @Expose @SerializedName("push_token") val fcmToken: FcmToken
)
