/*
 * Hands each check-related request to EventRepository, OperationRepository, CategoryRepository or
 * UserRepository and returns that repository's stream with subscribeOn(Schedulers.io()), so the
 * work starts on the io scheduler once the caller subscribes. No state is kept beyond the four
 * repositories, and the methods need no particular call order.
 */
package com.ixdafen.b.a.quad

import com.ixdafen.model.Category
import com.ixdafen.model.Operation
import com.ixdafen.model2.Check
import com.ixdafen.model2.CheckCredential
import com.ixdafen.mybudget.prefs.CategoryRepository
import com.ixdafen.mybudget.prefs.EventRepository
import com.ixdafen.mybudget.prefs.OperationRepository
import com.ixdafen.mybudget.prefs.UserRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ChecksInteractor(private val checksRepository: EventRepository,
                       private val operationsRepository: OperationRepository,
                       private val categoriesRepository: CategoryRepository,
                       private val usersRepository: UserRepository) {

    fun saveCheckCredential(credential: CheckCredential): Completable {
        return checksRepository
                .saveCheckCredential(credential)
                .subscribeOn(Schedulers.io())
    }

    fun getCheckCredential(): Observable<CheckCredential> {
        return checksRepository
                .getCheckCredential()
                .subscribeOn(Schedulers.io())
    }

    /**
     * dateFrom comes before dateTo here, the same order
     * OperationInteractor.getOperations takes.
     */
    fun getChecks(budgetId: Int,
                  dateFrom: Long,
                  dateTo: Long): Observable<List<Check>> {
        return checksRepository
                .getChecks(budgetId, dateFrom, dateTo)
                .subscribeOn(Schedulers.io())
    }

    /**
     * The category type is fixed at 1 here rather than taken from the caller, so only categories
     * of that one type come back; OperationInteractor.getCategoriesByType lets the caller choose
     * the type.
     */
    fun getCategories(budgetId: Int): Single<List<Category>> =
            categoriesRepository
                    .getCategoriesByType(budgetId, 1)
                    .subscribeOn(Schedulers.io())

    /**
     * The parameters arrive as checkId then budgetId, but getOperationsByCheck takes budgetId
     * first, so they are swapped on the way through; both are Int, so a call site with them mixed
     * up still compiles.
     */
    fun getOperations(checkId: Int,
                      budgetId: Int): Single<List<Operation>> =
            operationsRepository
                    .getOperationsByCheck(budgetId, checkId)
                    .subscribeOn(Schedulers.io())

    fun deleteCheck(checkId: Int): Completable =
            checksRepository
                    .deleteCheck(checkId)
                    .subscribeOn(Schedulers.io())

    /**
     * Reports whether an account exists by asking isLoggedIn, and the return type is inferred from
     * that repository call.
     */
    fun isAccountCreated() =
            usersRepository
                    .isLoggedIn()
                    .subscribeOn(Schedulers.io())

    /**
     * Answers with the result of needsCredential for the given budget.
     */
    fun needsCredential(budgetId: Int): Single<Boolean> =
            checksRepository
                    .needsCredential(budgetId)
                    .subscribeOn(Schedulers.io())
}
