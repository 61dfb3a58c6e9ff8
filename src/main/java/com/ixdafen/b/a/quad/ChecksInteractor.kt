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

/**
 * Every call here applies subscribeOn(Schedulers.io()), so repository work is subscribed on the
 * RxJava io scheduler rather than on the caller's thread.
 */
class ChecksInteractor(private val checksRepository: EventRepository,
                       private val operationsRepository: OperationRepository,
                       private val categoriesRepository: CategoryRepository,
                       private val usersRepository: UserRepository) {

    fun saveCheck(credential: CheckCredential): Completable {
        return checksRepository
                .saveSchedule(credential)
                .subscribeOn(Schedulers.io())
    }

    fun getMyChecks(): Observable<CheckCredential> {
        return checksRepository
                .observeSchedules()
                .subscribeOn(Schedulers.io())
    }

    /**
     * dateFrom comes before dateTo here, the reverse of the order
     * OperationInteractor.getOperations takes.
     */
    fun getChecks(profileId: Int,
                  dateFrom: Long,
                  dateTo: Long): Observable<List<Check>> {
        return checksRepository
                .getEventsInRange(profileId, dateFrom, dateTo)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Passes the fixed value 1 in the position where getCategoriesByType passes its type argument.
     */
    fun getCategories(profileId: Int): Single<List<Category>> =
            categoriesRepository
                    .getCategoriesPage(profileId, 1)
                    .subscribeOn(Schedulers.io())

    fun getOperations(profileId: Int,
                      categoryId: Int): Single<List<Operation>> =
            operationsRepository
                    .getOperationsByCheck(categoryId, profileId)
                    .subscribeOn(Schedulers.io())

    fun deleteCheck(checkId: Int): Completable =
            checksRepository
                    .deleteEvent(checkId)
                    .subscribeOn(Schedulers.io())

    /**
     * The return type is inferred from isLoggedIn.
     */
    fun isAccountCreated() =
            usersRepository
                    .isLoggedIn()
                    .subscribeOn(Schedulers.io())

    /**
     * Answers with the result of isEventActive for the given check.
     */
    fun needToSync(checkId: Int): Single<Boolean> =
            checksRepository
                    .isEventActive(checkId)
                    .subscribeOn(Schedulers.io())
}
