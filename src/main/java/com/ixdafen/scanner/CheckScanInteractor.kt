/*
 * Saves a raw scanned check into a budget through the event repository, subscribing on the IO
 * scheduler so the work leaves the caller's thread.
 */
package com.ixdafen.scanner

import com.ixdafen.mybudget.prefs.EventRepository
import com.ixdafen.model2.Check
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CheckScanInteractor(
    private val checksRepository: EventRepository
) {
    fun addCheck(rawCheck: String, budgetId: Int, timezone: String): Single<Check> {
        return checksRepository.addCheck(rawCheck, budgetId, timezone).subscribeOn(Schedulers.io())
    }
}
