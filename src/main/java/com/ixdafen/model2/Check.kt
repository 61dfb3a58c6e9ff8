/*
 * Record tied to a budget by budgetId, with a value, status, raw strings and a date in seconds.
 */
package com.ixdafen.model2

data class Check(
        val id: Int,
        val budgetId: Int,
        val fnNumber: String,
        val fdNumber: String,
        val fpd: String,
        val status: Int,
        val dateInSeconds: Long,
        val value: Double,
        val rawString: String,
        val purchasesRawString: String,
        val operationsCount: Int
) {
    /**
     * Computed on each read, so 1700000000 seconds gives 1700000000000 milliseconds.
     */
    val dateInMillis get() = dateInSeconds * 1000

    companion object {}
}
