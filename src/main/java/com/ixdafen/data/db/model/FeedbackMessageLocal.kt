/*
 * Maps one row of the feedbacks table to an immutable value for ORMLite; every constructor
 * parameter has a default, so Kotlin also emits the no-argument constructor ORMLite uses when
 * reading rows.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "feedbacks")
data class FeedbackMessageLocal(
        @DatabaseField(columnName = "id", id = true)
        val id: Int = 0,
        @DatabaseField(columnName = "user_id")
        val userId: Int = 0,
        @DatabaseField(columnName = "body")
        val body: String = "",
        @DatabaseField(columnName = "is_author")
        val isAuthor: Boolean = false,
        @DatabaseField(columnName = "date")
        val dateInSeconds: Long = 0
) {
    companion object
}
