/*
 * Payment state made of a checked flag, type and key strings, and the pro expiry time.
 */
package com.ixdafen.model2

data class Payment(val checked: Boolean,
                   val type: String,
                   val key: String,
                   val proExpiresDate: Long)
