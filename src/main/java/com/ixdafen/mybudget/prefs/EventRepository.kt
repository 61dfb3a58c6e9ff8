package com.ixdafen.mybudget.prefs

import com.ixdafen.model.Purchase
import com.ixdafen.model2.Check
import com.ixdafen.model2.CheckCredential
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface EventRepository {
    /**
     * Maybe may complete without a Check, so subscribers must handle the empty case.
     */
    fun getLocalCheck(checkId: Int): Maybe<Check>
    /**
     * checkJson is a String here, and so is rawPurchasesStr in parsePurchases, but budgetId is an
     * Int in getChecks and addCheck.
     */
    fun saveCheckFromJson(checkJson: String?): Single<Int>
    fun getChecks(budgetId: Int, startTime: Long, endTime: Long): Observable<List<Check>>
    fun addCheck(rawCheck: String, budgetId: Int, timezone: String): Single<Check>
    fun parsePurchases(rawPurchasesStr: String, dateLong: Long): Single<List<Purchase>>
    fun getRemoteCheck(checkId: Int): Single<Check>
    fun deleteCheck(checkId: Int): Completable
    fun needsCredential(budgetId: Int): Single<Boolean>
    fun getCheckCredential(): Observable<CheckCredential>
    fun saveCheckCredential(credential: CheckCredential): Completable
}
