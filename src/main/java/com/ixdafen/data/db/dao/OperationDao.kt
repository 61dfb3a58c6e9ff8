/*
 * Stores operations through ORMLite and selects them by check, by budget or category within an
 * inclusive date_in_seconds range, or by comment text. Each replace method deletes one such slice
 * and inserts the given list inside one transaction, so the slice is swapped in a single commit.
 * Budget range queries and comment searches sort newest first, while lookups by check and by
 * category come back unordered.
 */
package com.ixdafen.data.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.support.ConnectionSource
import com.ixdafen.data.db.model.OperationLocal

class OperationDao(connectionSource: ConnectionSource, dataClass: Class<OperationLocal>) :
    BaseDaoImpl<OperationLocal, Int>(connectionSource, dataClass) {

    /**
     * Removes every operation of one check, whatever its budget or date.
     */
    private fun deleteByCheckId(checkId: Int) {
        val deleteBuilder: DeleteBuilder<OperationLocal, Int> = deleteBuilder()
        deleteBuilder.where()
            .eq("check_id", checkId)
        deleteBuilder.delete()
    }

    /**
     * Inclusive at both ends: an operation at exactly timeFrom or timeTo is deleted too.
     */
    private fun deleteByBudgetInRange(budgetId: Int, timeFrom: Long, timeTo: Long) {
        val deleteBuilder: DeleteBuilder<OperationLocal, Int> = deleteBuilder()
        deleteBuilder.where()
            .eq("budget_id", budgetId)
            .and()
            .between("date_in_seconds", timeFrom, timeTo)
        deleteBuilder.delete()
    }

    fun getByCheck(checkId: Int): MutableList<OperationLocal> {
        val queryBuilder: QueryBuilder<OperationLocal, Int> = queryBuilder()
        queryBuilder.where().eq("check_id", checkId)
        return queryBuilder.query()
    }

    fun getByBudgetInRange(budgetId: Int, timeFrom: Long, timeTo: Long): MutableList<OperationLocal> {
        val queryBuilder: QueryBuilder<OperationLocal, Int> = queryBuilder()
        queryBuilder.where()
            .eq("budget_id", budgetId)
            .and()
            .between("date_in_seconds", timeFrom, timeTo)
        queryBuilder.orderBy("date_in_seconds", false)
        return queryBuilder.query()
    }

    /**
     * Matches the text anywhere in the comment, so 'tax' finds 'taxi fare'. An empty string makes
     * the pattern '%%', which matches every non-null comment in the budget.
     */
    fun searchByComment(comment: String, budgetId: Int): MutableList<OperationLocal> {
        val queryBuilder: QueryBuilder<OperationLocal, Int> = queryBuilder()
        // Bound as an argument so quotes in the search text can't break the SQL
        queryBuilder.where()
            .like("comment", SelectArg("%$comment%"))
            .and()
            .eq("budget_id", budgetId)
        queryBuilder.orderBy("date_in_seconds", false)
        return queryBuilder.query()
    }

    /**
     * The given operations are inserted as they are; check_id is not set here, so rows meant for
     * this check must already carry it.
     */
    fun replaceForCheck(checkId: Int, operations: List<OperationLocal>) {
        TransactionManager.callInTransaction(connectionSource) {
            deleteByCheckId(checkId)
            operations.forEach { create(it) }
        }
    }

    /**
     * The replaced window is chosen by budget and range alone, so operations in the window that
     * are missing from the list are dropped.
     */
    fun replaceForBudgetInRange(
        budgetId: Int,
        operations: List<OperationLocal>,
        timeFrom: Long,
        timeTo: Long
    ) {
        TransactionManager.callInTransaction(connectionSource) {
            deleteByBudgetInRange(budgetId, timeFrom, timeTo)
            operations.forEach { create(it) }
        }
    }

    fun getByCategoryInRange(
        categoryId: Int,
        timeFrom: Long,
        timeTo: Long,
    ): MutableList<OperationLocal> {
        val queryBuilder: QueryBuilder<OperationLocal, Int> = queryBuilder()
        queryBuilder.where()
            .eq("category_id", categoryId)
            .and()
            .between("date_in_seconds", timeFrom, timeTo)
        return queryBuilder.query()
    }

    /**
     * Does the same swap keyed by category instead of budget: operations of other categories in
     * the range are left untouched.
     */
    fun replaceForCategoryInRange(
        categoryId: Int,
        operations: List<OperationLocal>,
        timeFrom: Long,
        timeTo: Long
    ) {
        TransactionManager.callInTransaction(connectionSource) {
            deleteByCategoryInRange(categoryId, timeFrom, timeTo)
            operations.forEach { create(it) }
        }
    }

    private fun deleteByCategoryInRange(categoryId: Int, timeFrom: Long, timeTo: Long) {
        val deleteBuilder: DeleteBuilder<OperationLocal, Int> = deleteBuilder()
        deleteBuilder.where()
            .eq("category_id", categoryId)
            .and()
            .between("date_in_seconds", timeFrom, timeTo)
        deleteBuilder.delete()
    }
}
