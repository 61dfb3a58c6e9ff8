/*
 * Assembles a CheckWithOperations from EventRepository and OperationRepository. It loads the check
 * first, then the operations under the check's budgetId, then purchases parsed from the check's
 * raw purchase string and date.
 */
package com.ixdafen.mybudget.feature.check

import com.ixdafen.mybudget.prefs.EventRepository
import com.ixdafen.mybudget.prefs.OperationRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class GetCheckUseCase(private val checksRepository: EventRepository, private val operationsRepository: OperationRepository) {

    fun getCheckLocal(checkId: Int): Single<CheckWithOperations> {
        // subscribeOn(io) moves the subscription to the check lookup onto the io scheduler. The
        // operations and purchases steps depend on that check's budgetId, purchasesRawString and
        // dateInMillis.
        return checksRepository.getLocalCheck(checkId).subscribeOn(Schedulers.io()).toSingle().flatMap { check ->
            operationsRepository.getLocalOperationsByCheck(check.budgetId, checkId).flatMap { operations ->
                checksRepository.parsePurchases(check.purchasesRawString, check.dateInMillis)
                        .map { CheckWithOperations(check, operations, it) }
            }
        }
    }

    fun getCheckObservable(checkId: Int): Observable<CheckWithOperations> {
        // concatWith subscribes to the remote chain only after the local Single succeeds, so
        // callers get the local copy first and then the remote one. If the local load fails, the
        // remote one never runs. Single.concatWith yields a Flowable, hence toObservable.
        return getCheckLocal(checkId).concatWith(checksRepository.getRemoteCheck(checkId).flatMap { check ->
            operationsRepository.getOperationsByCheck(check.budgetId, checkId).flatMap { operations ->
                checksRepository.parsePurchases(check.purchasesRawString, check.dateInMillis).map { purchases ->
                    CheckWithOperations(check, operations, purchases)
                }
            }
        }).toObservable()
    }
}
