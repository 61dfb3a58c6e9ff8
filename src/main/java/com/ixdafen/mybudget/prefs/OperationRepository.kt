package com.ixdafen.mybudget.prefs

import com.ixdafen.model.Operation
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface OperationRepository {
    /**
     * This is a stream, while getOperationsForPeriod emits one list for the range and then
     * finishes.
     */
    fun getOperationsInRange(budgetId: Int, startMonth: Long, endMonth: Long, validatedOnly: Boolean, trashEnabled: Boolean): Observable<List<Operation>>
    fun getOperationsForPeriod(budgetId: Int, start: Long, end: Long): Single<List<Operation>>
    fun createOperation(budgetId: Int, amount: Double, note: String, categoryId: Int, accountId: Int, dateTime: Long): Single<Operation>
    fun updateOperation(budgetId: Int, operationId: Int, amount: Double, note: String, dateTime: Long): Single<Operation>
    fun getOperationsPageSized(budgetId: Int, page: Int): Single<List<Operation>>
    /**
     * This returns Unit, not Completable, so it can't be chained or awaited like clearOperations.
     */
    fun removeOperation(budgetId: Int)
    fun getOperationByName(name: String): Single<Operation>
    /**
     * budgetId is a String here, but an Int in the other calls.
     */
    fun findOperation(budgetId: String, value: Int): Single<Operation>
    fun saveOperation(operation: Operation, savedValue: Double): Completable
    fun hasOperations(): Single<Boolean>
    fun clearOperations(): Completable
    /**
     * Pages within the start–end range. count is a flag whose effect is set by the implementation.
     */
    fun getOperationsPage(budgetId: Int, page: Int, start: Long, end: Long, count: Boolean): Observable<List<Operation>>
    fun saveOperations(operations: List<Operation>): Completable
    fun getOperationsByCategory(budgetId: Int, categoryId: Int): Single<List<Operation>>
    /**
     * timeout and skipAuth default to false, so callers that omit them get the plain request.
     */
    fun getRemoteOperations(budgetId: Int, start: Long, end: Long, timeout: Boolean = false, skipAuth: Boolean = false): Single<List<Operation>>
    fun sortOperations(ops: List<Operation>, latest: Int): Single<List<Operation>>
    /**
     * pageSize and widgetId are both Int, so swapping them compiles silently.
     */
    fun scheduleOperation(operationId: Int, pageSize: Int, widgetId: Int): Completable
    fun isOperationLocked(operationId: Int): Single<Boolean>
}
