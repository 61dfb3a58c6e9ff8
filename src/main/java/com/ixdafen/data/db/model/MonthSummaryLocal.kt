/*
 * Maps rows of the MonthSummary table through ORMLite; no field is marked as an id, so the table
 * has no primary key and the DAO cannot query, update or delete rows by id.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "MonthSummary")
data class MonthSummaryLocal(
    @DatabaseField(columnName = "date_from")
    val dateFrom: Long = 0,
    @DatabaseField(columnName = "date_to")
    val dateTo: Long = 0,
    @DatabaseField(columnName = "value")
    val value: Float = 0f,
    @DatabaseField(columnName = "type")
    val type: Int = 0,
    @DatabaseField(columnName = "budget_id")
    val budgetId: Int = 0
) {
    companion object
}
