/*
 * Reads and writes SyncOperationLocal rows through ORMLite. Each finder builds a fresh query
 * builder, filters on named columns and runs it, so those names must match the columns declared on
 * the model. insertAll wraps its creates in one transaction, so a batch is stored together.
 */
package com.ixdafen.data.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.support.ConnectionSource
import com.ixdafen.data.db.model.SyncOperationLocal

/**
 * The Int type argument is the id type that inherited methods such as update and deleteById work
 * with.
 */
class SyncOperationsDao(connectionSource: ConnectionSource, dataClass: Class<SyncOperationLocal>) :
    BaseDaoImpl<SyncOperationLocal, Int>(connectionSource, dataClass) {

    fun findUnfinished(): List<SyncOperationLocal> {
        val queryBuilder = queryBuilder()
        // Keeps only rows whose finished_with_error column is false; rows flagged true are left
        // out.
        queryBuilder.where().eq("finished_with_error", false)
        return queryBuilder.query()
    }

    fun findByCheckId(checkId: Int): List<SyncOperationLocal> {
        val queryBuilder = queryBuilder()
        queryBuilder.where().eq("check_id", checkId)
        return queryBuilder.query()
    }

    fun findByBudgetIdAndDate(budgetId: Int, dateFrom: Long, dateTo: Long): List<SyncOperationLocal> {
        val queryBuilder = queryBuilder()
        // between is inclusive at both ends, so dateFrom 100 and dateTo 200 match rows dated
        // exactly 100 or 200.
        queryBuilder.where().eq("budget_id", budgetId)
                .and().between("date", dateFrom, dateTo)
        return queryBuilder.query()
    }

    fun insert(operation: SyncOperationLocal) {
        create(operation)
    }

    fun insertAll(operations: List<SyncOperationLocal>) {
        // The block returns null because callInTransaction expects a result value; an exception
        // from any create rolls back every row of the batch.
        TransactionManager.callInTransaction(connectionSource, {
            operations.forEach { create(it) }
            null
        })
    }

    fun updateOperation(operation: SyncOperationLocal) {
        update(operation)
    }

    fun countUnfinished(): Long {
        val queryBuilder = queryBuilder()
        queryBuilder.where().eq("finished_with_error", false)
        // Uses the same filter as findUnfinished, so the count matches the size of that list.
        return queryBuilder.countOf()
    }

    fun findByCategoryIdAndDate(categoryId: Int, dateFrom: Long, dateTo: Long): List<SyncOperationLocal> {
        val queryBuilder = queryBuilder()
        queryBuilder.where().eq("category_id", categoryId)
                .and().between("date", dateFrom, dateTo)
        return queryBuilder.query()
    }
}
