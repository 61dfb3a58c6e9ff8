/*
 * Maps the BudgetUsers table; no field has id = true, so ORMLite sees no id column for it.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Only userColor is var; the other fields keep their constructed values.
 */
@DatabaseTable(tableName = "BudgetUsers")
data class BudgetUserLocal(
    @DatabaseField(columnName = "user_id")
    val userId: Int = 0,
    @DatabaseField(columnName = "name")
    val name: String = "",
    @DatabaseField(columnName = "budget_id")
    val budgetId: Int = 0,
    @DatabaseField(columnName = "user_color")
    var userColor: Int = 0
) {
    companion object
}
