/*
 * A named budget whose mutable balance grows by deposit and shrinks by withdraw.
 */
package com.ixdafen.model2

data class Budget(
        val id: Int,
        val name: String,
        var balance: Double,
        val admin: Boolean
) {
    fun deposit(amount: Double) {
        balance += amount
    }

    fun withdraw(amount: Double) {
        balance -= amount
    }
}
