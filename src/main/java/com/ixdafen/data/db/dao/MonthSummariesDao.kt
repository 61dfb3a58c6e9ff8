/*
 * Holds month summaries for each budget through the budget_id column; a budget's set is replaced
 * as a whole rather than edited row by row.
 */
package com.ixdafen.data.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.support.ConnectionSource
import com.ixdafen.data.db.model.MonthSummaryLocal

class MonthSummariesDao(connectionSource: ConnectionSource, dataClass: Class<MonthSummaryLocal>) :
    BaseDaoImpl<MonthSummaryLocal, Int>(connectionSource, dataClass) {

    /**
     * There is no ORDER BY, so rows come back in whatever order the database returns.
     */
    fun getByBudget(budgetId: Int): List<MonthSummaryLocal> {
        val queryBuilder: QueryBuilder<MonthSummaryLocal, Int> = queryBuilder()
        queryBuilder.where().eq("budget_id", budgetId)
        return queryBuilder.query()
    }

    /**
     * Delete and re-insert share one transaction, so a failed create leaves the previous summaries
     * in place.
     */
    fun replaceForBudget(budgetId: Int, summaries: List<MonthSummaryLocal>) {
        TransactionManager.callInTransaction(connectionSource) {
            deleteByBudget(budgetId)
            summaries.forEach { create(it) }
        }
    }

    /**
     * Returns how many rows were removed, or 0 when the budget had none.
     */
    fun deleteByBudget(budgetId: Int): Int {
        val deleteBuilder: DeleteBuilder<MonthSummaryLocal, Int> = deleteBuilder()
        deleteBuilder.where().eq("budget_id", budgetId)
        return deleteBuilder.delete()
    }
}
