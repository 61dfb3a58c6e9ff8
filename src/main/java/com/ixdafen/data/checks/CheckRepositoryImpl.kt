/*
 * Wraps the remote checks API and a local database cache behind one repository for receipt checks,
 * their purchases and the phone-and-code credential. Every server call sends the stored token as a
 * "Token <value>" header. Read methods emit cached data first and the server result second.
 * Successful server results are written back into the database or prefs, so the cache follows the
 * server only after a call succeeds. Credential fields live in prefs, and the check list order
 * comes from a shared comparator.
 */
package com.ixdafen.data.checks

import com.google.gson.Gson
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.mapper.CheckMapper
import com.ixdafen.data.mapper.CredentialMapper
import com.ixdafen.data.mapper.PurchaseMapper
import com.ixdafen.data.network.ChecksApi
import com.ixdafen.data.network.model.CheckRest
import com.ixdafen.data.network.model.RawPurchases
import com.ixdafen.data.network.request.AddCheckRequest
import com.ixdafen.data.network.request.CheckCredentialRequest
import com.ixdafen.data.network.request.RawCheckRequest
import com.ixdafen.model.Purchase
import com.ixdafen.model2.Check
import com.ixdafen.model2.CheckCredential
import com.ixdafen.mybudget.prefs.EventRepository
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class CheckRepositoryImpl(
                                     private val checksApi: ChecksApi,
                                     private val db: DatabaseHelper,
                                     private val prefs: SettingsStore) : EventRepository {

    // Newest first; on equal dates the higher id comes first
    private val comparator = Comparator<Check> { first, second ->
        if (first.dateInSeconds > second.dateInSeconds) {
            -1
        } else if (first.dateInSeconds >= second.dateInSeconds && first.id >= second.id) {
            -1
        } else {
            1
        }
    }

    /**
     * Prefs are updated only after the server accepts the credential, so a failed save leaves the
     * stored phone and code as they were.
     */
    override fun saveCheckCredential(credential: CheckCredential): Completable {
        val credentialRest = CheckCredentialRequest(CredentialMapper.toCredentialRest(credential))
        return checksApi.saveCheckCredential("Token ${prefs.token}", credentialRest)
                .doOnComplete {
                    prefs.checkCredentialPhoneNumber = credential.phone
                    prefs.checkCredentialCode = credential.code
                }
    }

    /**
     * If no row has this id, the callable yields null and the Maybe completes empty instead of
     * emitting.
     */
    override fun getLocalCheck(id: Int): Maybe<Check> {
        return Maybe.fromCallable { db.checksDao.queryForId(id) }.map { CheckMapper.checkLocalToDomain(it) }
    }

    /**
     * Emits the locally stored check credential (phone and code) first, then the server's
     * credential, which also overwrites the stored phone and code in prefs.
     */
    override fun getCheckCredential(): Observable<CheckCredential> = Single.fromCallable { CheckCredential(prefs.checkCredentialPhoneNumber, prefs.checkCredentialCode) }
                .mergeWith(checksApi.getCheckCredential("Token ${prefs.token}")
                        .map { CredentialMapper.toCredential(it.credential) }
                        .doOnSuccess {
                            prefs.checkCredentialPhoneNumber = it.phone
                            prefs.checkCredentialCode = it.code
                        })
                .toObservable()

    /**
     * Emits up to two lists, both sorted with the comparator: the cached checks in the range
     * first, then the server's. A server error arrives after the cached list has already been
     * emitted.
     */
    override fun getChecks(budgetId: Int, from: Long, to: Long): Observable<List<Check>> {
        val checksFromDb = Single.fromCallable { db.checksDao.getByBudgetInRange(budgetId, from, to) }
                .map { it.map { CheckMapper.checkLocalToDomain(it) }.sortedWith(comparator) }

        return checksFromDb.mergeWith(checksApi.getChecks("Token ${prefs.token}", budgetId, from, to)
                .map { it.checks }
                .map { it.map { CheckMapper.checkRestToDomain(it) }.sortedWith(comparator) }
                .doOnSuccess {
                    // The server list replaces the cached checks for this budget and range, so the
                    // next local read matches what the server last returned.
                    db.checksDao.replaceInRange(budgetId, it.map { CheckMapper.checkToLocal(it) }, from, to)
                })
                .toObservable()
    }

    /**
     * Parses a raw JSON check, caches it and returns only its id. A malformed string surfaces as
     * an error from Gson.
     */
    override fun saveCheckFromJson(checkJson: String?): Single<Int> {
        return Single.fromCallable {
            CheckMapper.checkRestToDomain(Gson().fromJson(checkJson, CheckRest::class.java))
        }
                .doOnSuccess {
                    db.checksDao.createOrUpdate(CheckMapper.checkToLocal(it))
                }
                .map { it.id }
    }

    /**
     * The server parses the raw check text using the given timezone. The returned check is cached
     * before it reaches the caller.
     */
    override fun addCheck(rawCheck: String, budgetId: Int, timezone: String): Single<Check> {
        return checksApi.addCheck("Token ${prefs.token}", budgetId, AddCheckRequest(RawCheckRequest(rawCheck, timezone)))
                .map { CheckMapper.checkRestToDomain(it.check) }
                .doOnSuccess {
                    db.checksDao.createOrUpdate(CheckMapper.checkToLocal(it))
                }
    }

    /**
     * Never fails: a parse error, a null object or a missing purchases list all give an empty
     * list.
     */
    override fun parsePurchases(rawPurchasesStr: String,dateLong:Long): Single<List<Purchase>> {
        return Single.fromCallable {
            val rawPurchases = Gson().fromJson(rawPurchasesStr, RawPurchases::class.java)
            val purchases = rawPurchases?.purchases
            val domainPurchases = purchases?.map { PurchaseMapper.purchaseRestToDomain(it) }?: emptyList()
            //Add check date time to purchases
            val currentDate = dateLong/1000
            domainPurchases.forEach { it.dateInSeconds = currentDate }
            return@fromCallable domainPurchases
        }.onErrorReturn { emptyList() }
    }

    /**
     * Each successful fetch overwrites the cached copy of the check with the same id.
     */
    override fun getRemoteCheck(checkId: Int): Single<Check> {
        return checksApi.getCheckById("Token ${prefs.token}", checkId)
                .map { it.check }
                .map { CheckMapper.checkRestToDomain(it) }
                .doOnSuccess {
                    db.checksDao.createOrUpdate(CheckMapper.checkToLocal(it))
                }
    }

    /**
     * The local row is deleted only after the server confirms the deletion. If the server call
     * fails, the cache keeps the check.
     */
    override fun deleteCheck(checkId: Int): Completable {
        return checksApi.deleteCheck("Token ${prefs.token}", checkId)
                .doOnComplete { db.checksDao.deleteById(checkId) }
    }

    override fun needsCredential(budgetId: Int): Single<Boolean> {
        return Single.fromCallable {
            // Loads every cached check of the budget only to count them.
            val checksCount = db.checksDao.getByBudget(budgetId).size
            // True only when no credential phone is stored and the budget has at least one cached check.
            prefs.checkCredentialPhoneNumber.isEmpty() && checksCount != 0
        }
    }


}
