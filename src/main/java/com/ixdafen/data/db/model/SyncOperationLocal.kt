/*
 * Maps rows of the sync_operations table through ORMLite; unlike operations, the database
 * generates the id on insert, so a new object is built with the default 0.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sync_operations")
data class SyncOperationLocal(
    @DatabaseField(columnName = "id", generatedId = true)
    val id: Int = 0,
    @DatabaseField(columnName = "comment")
    val comment: String = "",
    @DatabaseField(columnName = "value")
    val value: Double = 0.0,
    @DatabaseField(columnName = "date")
    val dateInSeconds: Long = 0,
    @DatabaseField(columnName = "category_id")
    val categoryId: Int = 0,
    @DatabaseField(columnName = "budget_id")
    val budgetId: Int = 0,
    @DatabaseField(columnName = "check_id")
    val checkId: Int = 0,
    @DatabaseField(columnName = "finished_with_error")
    val error: Boolean = false
) {
    companion object
}
