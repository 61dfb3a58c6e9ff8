/*
 * Wraps a UserReg object as the user property for Gson serialization.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.ixdafen.data.network.model.UserReg

data class RegisterRequest(
        @Expose val user: UserReg
)
