/*
 * A budget's value for the dateFrom to dateTo range, classed by an integer type.
 */
package com.ixdafen.model2

data class MonthSummary(
        val budgetId: Int,
        val dateFrom: Long,
        val dateTo: Long,
        val value: Double,
        val type: Int
) {
    companion object {}
}
