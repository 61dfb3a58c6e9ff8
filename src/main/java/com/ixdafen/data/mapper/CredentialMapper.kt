/*
 * Converts a phone-and-code check credential between the domain and REST models, field for field
 * in both directions.
 */
package com.ixdafen.data.mapper

import com.ixdafen.data.network.model.CheckCredentialRest
import com.ixdafen.model2.CheckCredential

object CredentialMapper {

fun toCredentialRest(credential: CheckCredential) = CheckCredentialRest(
        credential.phone,
        credential.code)

fun toCredential(credential: CheckCredentialRest) = CheckCredential(
        credential.phone,
        credential.code)
}
