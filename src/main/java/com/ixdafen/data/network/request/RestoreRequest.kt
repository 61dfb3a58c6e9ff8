/*
 * Wraps a UserRestore object as the user property for Gson serialization.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.ixdafen.data.network.model.UserRestore

data class RestoreRequest(
        @Expose val user: UserRestore
)
