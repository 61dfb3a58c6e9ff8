/*
 * Maps rows of the operations table through ORMLite, keyed by an id the caller supplies, because
 * the id column is not generated by the database.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "operations")
data class OperationLocal(
        @DatabaseField(columnName = "id", id = true)
        val id: Int = 0,
        @DatabaseField(columnName = "comment")
        val comment: String? = "",
        @DatabaseField(columnName = "category_id")
        val categoryId: Int = 0,
        @DatabaseField(columnName = "budget_id")
        val budgetId: Int = 0,
        @DatabaseField(columnName = "check_id")
        val checkId: Int = 0,
        @DatabaseField(columnName = "user_id")
        val userId: Int = 0,
        @DatabaseField(columnName = "value")
        val value: Double = 0.0,
        @DatabaseField(columnName = "date_in_seconds")
        val dateInSeconds: Long = 0
) {
    companion object
}
