package com.ixdafen.mybudget.prefs

import com.ixdafen.model.Operation
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface OperationRepository {
    /**
     * This is a stream, while getLocalOperations emits one list for the range and then
     * finishes.
     */
    fun getOperationsInRange(budgetId: Int, startMonth: Long, endMonth: Long, validatedOnly: Boolean, trashEnabled: Boolean): Observable<List<Operation>>
    fun getLocalOperations(budgetId: Int, start: Long, end: Long): Single<List<Operation>>
    fun createOperation(budgetId: Int, amount: Double, note: String, categoryId: Int, accountId: Int, dateTime: Long): Single<Operation>
    fun updateOperation(budgetId: Int, operationId: Int, amount: Double, note: String, dateTime: Long): Single<Operation>
    fun getOperationsByCheck(budgetId: Int, checkId: Int): Single<List<Operation>>
    /**
     * This returns Unit, not Completable, so it can't be chained or awaited like syncOperations.
     */
    fun removeOperation(budgetId: Int)
    fun saveOperationFromJson(json: String?): Single<Operation>
    /**
     * budgetId is a String here, but an Int in the other calls.
     */
    fun findOperation(budgetId: String, value: Int): Single<Operation>
    fun saveOperation(operation: Operation, savedValue: Double): Completable
    fun hasOperations(): Single<Boolean>
    fun syncOperations(): Completable
    /**
     * Pages within the start–end range. count is a flag whose effect is set by the implementation.
     */
    fun getOperationsPage(budgetId: Int, page: Int, start: Long, end: Long, count: Boolean): Observable<List<Operation>>
    fun saveOperations(operations: List<Operation>, budgetId: Int): Single<List<Operation>>
    fun getLocalOperationsByCheck(budgetId: Int, checkId: Int): Single<List<Operation>>
    /**
     * timeout and skipAuth default to false, so callers that omit them get the plain request.
     */
    fun getRemoteOperations(budgetId: Int, start: Long, end: Long, timeout: Boolean = false, skipAuth: Boolean = false): Single<List<Operation>>
    fun sendOperations(operations: List<Operation>): Completable
    /**
     * budgetId, operationId and checkId are all Int, so swapping them compiles silently.
     */
    fun deleteOperation(budgetId: Int, operationId: Int, checkId: Int): Completable
    fun isSyncOperation(operationId: Int): Single<Boolean>
}
