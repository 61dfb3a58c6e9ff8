/*
 * Reads, updates and bulk-syncs budget rows through ORMLite.
 */
package com.ixdafen.data.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.ixdafen.data.db.model.BudgetLocal

class BudgetsDao(connectionSource: ConnectionSource, dataClass: Class<BudgetLocal>) :
    BaseDaoImpl<BudgetLocal, Int>(connectionSource, dataClass) {

    fun getById(budgetId: Int): BudgetLocal = queryForId(budgetId)

    fun updateBudget(budget: BudgetLocal) {
        update(budget)
    }

    /**
     * Stored rows with no equal element in the list are deleted by id, then each element is
     * created or updated, so the table ends up holding exactly the list.
     */
    fun replaceAll(budgets: List<BudgetLocal>) {
        queryForAll()
            .filter { it !in budgets }
            .forEach { budget -> deleteById(budget.id) }
        budgets.forEach { createOrUpdate(it) }
    }
}
