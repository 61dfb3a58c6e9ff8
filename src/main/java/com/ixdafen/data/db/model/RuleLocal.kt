/*
 * Maps rows of the rules table through ORMLite, keyed by a caller-supplied id; each row holds an
 * amount, category and budget links, and weekly or monthly flags with day numbers.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "rules")
data class RuleLocal(
        @DatabaseField(columnName = "id", id = true)
        val id: Int = 0,
        @DatabaseField(columnName = "user_id")
        val userId: Int = 0,
        @DatabaseField(columnName = "value")
        val value: Double = 0.0,
        @DatabaseField(columnName = "name")
        val name: String = "",
        @DatabaseField(columnName = "is_weekly")
        val isWeekly: Boolean = false,
        @DatabaseField(columnName = "is_monthly")
        val isMonthly: Boolean = false,
        @DatabaseField(columnName = "day_of_week")
        val dayOfWeek: Int = 0,
        @DatabaseField(columnName = "day_of_month")
        val dayOfMonth: Int = 0,
        @DatabaseField(columnName = "category_id")
        val categoryId: Int = 0,
        @DatabaseField(columnName = "budget_id")
        val budgetId: Int = 0
) {
    companion object
}
