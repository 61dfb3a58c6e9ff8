package com.ixdafen.common

/**
 * The signed-in user in the app's own terms; mapUserRestToUser and mapUserToUserRest copy every
 * field of UserRest in this order.
 */
data class LoginResult(
        val id: Int,
        val token: String?,
        val login: String?,
        val password: String?,
        val pro: Boolean,
        val locale: String?,
        val proExpiresDate: Long,
        val socialId: Long,
        val accessToken: String?,
        val name: String?
)
