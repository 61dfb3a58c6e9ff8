/*
 * A feedback message with its user and a date in seconds that getDateInMillis multiplies by 1000.
 */
package com.ixdafen.model2

data class FeedbackMessage(
        val id: Int,
        val userId: Int,
        val body: String,
        val isAuthor: Boolean,
        val dateInSeconds: Long
) {
    fun getDateInMillis() = dateInSeconds * 1000

    companion object {}
}
