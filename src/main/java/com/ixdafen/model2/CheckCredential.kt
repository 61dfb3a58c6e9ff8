/*
 * Pairs a phone string with a code string and holds nothing else.
 */
package com.ixdafen.model2

data class CheckCredential(
        val phone: String,
        val code: String
)
