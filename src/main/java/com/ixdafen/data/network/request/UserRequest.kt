/*
 * Wraps a UserRest under a top-level user key for request bodies.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.ixdafen.data.network.model.UserRest

data class UserRequest(
        @Expose
        val user: UserRest
)
