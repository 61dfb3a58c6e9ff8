/*
 * Wraps a UserAuth object as the user property for Gson serialization.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.ixdafen.data.network.model.UserAuth

data class AuthRequest (@Expose val user: UserAuth)
