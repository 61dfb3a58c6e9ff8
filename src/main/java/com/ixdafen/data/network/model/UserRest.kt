/*
 * Defines the user JSON shape shared by auth requests and responses; when Gson is built to honour
 * Expose, server-issued fields are only read and the social login fields are only written.
 */
package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * login, password and locale travel both ways; SerializedName maps the snake_case keys such as
 * pro_expire_date and user_id.
 */
data class UserRest(
        @Expose(serialize = false)
        val id: Int,
        @Expose(serialize = false)
        val token: String?,
        @Expose
        val login: String?,
        @Expose
        val password: String?,
        @Expose(serialize = false)
        val pro: Boolean,
        @Expose
        val locale: String?,
        @SerializedName("pro_expire_date")
        @Expose(serialize = false)
        val proExpiresDate: Long,
        @SerializedName("user_id")
        @Expose(deserialize = false)
        val socialId: Long,
        @SerializedName("access_token")
        @Expose(deserialize = false)
        val accessToken: String?,
        @Expose(deserialize = false)
        val name: String?
)
