/*
 * Ties a user and a budget to a numeric code and a qrCode string.
 */
package com.ixdafen.model2

data class Invite(
        val userId: Int,
        val code: Int,
        val budgetId: Int,
        val qrCode: String
)
