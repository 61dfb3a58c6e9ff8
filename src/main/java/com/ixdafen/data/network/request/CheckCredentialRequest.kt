/*
 * Wraps a CheckCredentialRest under the snake_case JSON key "check_credential", which differs from
 * the property name credential.
 */
package com.ixdafen.data.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.CheckCredentialRest

data class CheckCredentialRequest(
        @Expose @SerializedName("check_credential") val credential: CheckCredentialRest
)
