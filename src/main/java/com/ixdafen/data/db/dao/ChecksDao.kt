/*
 * Keeps per-budget check rows through ORMLite, filtered by budget_id and a date range and returned
 * newest first. replaceInRange swaps the checks of one budget and date window inside a
 * transaction. The two counter methods change a check's operations_count by reading it and writing
 * back a new value.
 */
package com.ixdafen.data.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import com.j256.ormlite.support.ConnectionSource
import com.ixdafen.data.db.model.CheckLocal

class ChecksDao(connectionSource: ConnectionSource, dataClass: Class<CheckLocal>) :
    BaseDaoImpl<CheckLocal, Int>(connectionSource, dataClass) {

    /**
     * between is inclusive at both ends, so checks dated exactly timeFrom or timeTo are removed
     * too.
     */
    private fun removeByBudgetInRange(budgetId: Int, timeFrom: Long, timeTo: Long) {
        val deleteBuilder: DeleteBuilder<CheckLocal, Int> = deleteBuilder()
        deleteBuilder.where()
            .eq("budget_id", budgetId)
            .and()
            .between("date", timeFrom, timeTo)
        deleteBuilder.delete()
    }

    fun getByBudgetInRange(budgetId: Int, timeFrom: Long, timeTo: Long): List<CheckLocal> {
        val queryBuilder: QueryBuilder<CheckLocal, Int> = queryBuilder()
        queryBuilder.where()
            .eq("budget_id", budgetId)
            .and()
            .between("date", timeFrom, timeTo)
        queryBuilder.orderBy("date", false)
        return queryBuilder.query()
    }

    fun getByBudget(budgetId: Int): MutableList<CheckLocal> {
        val queryBuilder: QueryBuilder<CheckLocal, Int> = queryBuilder()
        queryBuilder.where().eq("budget_id", budgetId)
        queryBuilder.orderBy("date", false)
        return queryBuilder.query()
    }

    fun replaceInRange(
        budgetId: Int,
        checks: List<CheckLocal>,
        timeFrom: Long,
        timeTo: Long,
    ) {
        // Only checks inside the window are deleted. createOrUpdate then inserts each new check,
        // or updates the existing row in place when its id is already stored, for example a check
        // dated outside the window.
        TransactionManager.callInTransaction(connectionSource) {
            removeByBudgetInRange(budgetId, timeFrom, timeTo)
            checks.forEach { check ->
                createOrUpdate(check)
            }
        }
    }

    /**
     * Read-then-write: queryForId must find the row, and the stored value becomes the fetched
     * count plus 1, for example 4 to 5.
     */
    fun incrementOperationsCount(checkId: Int) {
        val check = queryForId(checkId)
        val updateBuilder: UpdateBuilder<CheckLocal, Int> = updateBuilder()
        updateBuilder.updateColumnValue("operations_count", check.operationsCount + 1)
        updateBuilder.where().eq("id", checkId)
        updateBuilder.update()
    }

    /**
     * Writes the fetched count minus 1, for example 5 to 4, with the same read-then-write steps as
     * incrementOperationsCount.
     */
    fun decrementOperationsCount(checkId: Int) {
        val check = queryForId(checkId)
        val updateBuilder: UpdateBuilder<CheckLocal, Int> = updateBuilder()
        updateBuilder.updateColumnValue("operations_count", check.operationsCount - 1)
        updateBuilder.where().eq("id", checkId)
        updateBuilder.update()
    }
}
