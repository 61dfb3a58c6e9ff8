/*
 * Converts a user between the common LoginResult and the network UserRest in both directions,
 * passing the same ten fields by position with no checks.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.common.LoginResult
import com.ixdafen.data.network.model.UserRest

/**
 * Builds the outbound form; which of these fields reach the JSON is decided by the Expose flags on
 * UserRest, not here.
 */
fun mapUserToUserRest(user: LoginResult) =
        UserRest(
                user.id,
                user.token,
                user.login,
                user.password,
                user.pro,
                user.locale,
                user.proExpiresDate,
                user.socialId,
                user.accessToken,
                user.name
        )

/**
 * Builds the app-side user from a parsed response; when Gson honours Expose, socialId, accessToken
 * and name are not read from the response.
 */
fun mapUserRestToUser(user: UserRest) =
        LoginResult(
                user.id,
                user.token,
                user.login,
                user.password,
                user.pro,
                user.locale,
                user.proExpiresDate,
                user.socialId,
                user.accessToken,
                user.name
        )
