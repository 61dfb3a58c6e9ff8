/*
 * Maps the budgets table for ORMLite; id is the primary key, set by the caller because it is not
 * generated.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The admin property is stored in the is_admin column.
 */
@DatabaseTable(tableName = "budgets")
data class BudgetLocal(
    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0,
    @DatabaseField(columnName = "name")
    var name: String = "",
    @DatabaseField(columnName = "balance")
    var balance: Double = 0.0,
    @DatabaseField(columnName = "is_admin")
    var admin: Boolean = false
) {
    companion object
}
