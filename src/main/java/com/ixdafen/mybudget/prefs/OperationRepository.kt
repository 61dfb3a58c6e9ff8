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
    fun getOperationsInRange(budgetId: Int, from: Long, to: Long, withCategories: Boolean, withBudgetUsers: Boolean): Observable<List<Operation>>
    fun getLocalOperations(budgetId: Int, start: Long, end: Long): Single<List<Operation>>
    fun createOperation(checkId: Int, amount: Double, note: String, categoryId: Int, budgetId: Int, dateTime: Long): Single<Operation>
    fun updateOperation(budgetId: Int, operationId: Int, amount: Double, note: String, dateTime: Long): Single<Operation>
    fun getOperationsByCheck(budgetId: Int, checkId: Int): Single<List<Operation>>
    /**
     * This returns Unit, not Completable, so it can't be chained or awaited like syncOperations.
     */
    fun removePendingOperation(operationId: Int)
    fun saveOperationFromJson(json: String?): Single<Operation>
    /**
     * comment is matched anywhere in an operation's comment; the newest match in the budget is
     * emitted.
     */
    fun findOperation(comment: String, budgetId: Int): Single<Operation>
    fun updatePendingOperation(operation: Operation, oldValue: Double): Completable
    fun hasPendingOperations(): Single<Boolean>
    fun syncOperations(): Completable
    /**
     * One category's operations within the from–to range. withBudgetUsers is a flag whose effect is
     * set by the implementation.
     */
    fun getCategoryOperations(budgetId: Int, categoryId: Int, from: Long, to: Long, withBudgetUsers: Boolean): Observable<List<Operation>>
    fun saveOperations(operations: List<Operation>, budgetId: Int): Single<List<Operation>>
    fun getLocalOperationsByCheck(budgetId: Int, checkId: Int): Single<List<Operation>>
    /**
     * withCategories and withBudgetUsers default to false, so callers that omit them get the plain
     * list.
     */
    fun getRemoteOperations(budgetId: Int, start: Long, end: Long, withCategories: Boolean = false, withBudgetUsers: Boolean = false): Single<List<Operation>>
    fun sendOperations(operations: List<Operation>): Completable
    /**
     * budgetId, operationId and checkId are all Int, so swapping them compiles silently.
     */
    fun deleteOperation(budgetId: Int, operationId: Int, checkId: Int): Completable
    fun isPendingOperation(operationId: Int): Single<Boolean>
}
