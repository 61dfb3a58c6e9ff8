/*
 * Maps the checks table for ORMLite. Every column has a default, so Kotlin generates the
 * no-argument constructor that ORMLite uses to build rows, and id is a primary key set by the
 * caller because it is not generated.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The dateInSeconds property is stored under the column name date, so queries must filter on date.
 */
@DatabaseTable(tableName = "checks")
data class CheckLocal(
    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0,
    @DatabaseField(columnName = "budget_id")
    var budgetId: Int = 0,
    @DatabaseField(columnName = "value")
    var value: Double = 0.0,
    @DatabaseField(columnName = "fn_number")
    var fnNumber: String = "",
    @DatabaseField(columnName = "fd_number")
    var fdNumber: String = "",
    @DatabaseField(columnName = "fpd")
    var fpd: String = "",
    @DatabaseField(columnName = "status")
    var status: Int = 0,
    @DatabaseField(columnName = "date")
    var dateInSeconds: Long = 0L,
    @DatabaseField(columnName = "raw_string")
    var rawString: String = "",
    @DatabaseField(columnName = "purchases_raw_string")
    var purchasesRawString: String = "",
    @DatabaseField(columnName = "operations_count")
    var operationsCount: Int = 0
) {
    companion object
}
