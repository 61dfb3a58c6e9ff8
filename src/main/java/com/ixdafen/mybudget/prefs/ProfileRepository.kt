package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.Budget
import io.reactivex.Completable
import io.reactivex.Single

interface ProfileRepository {
    fun getLocalBudgets(): Single<List<Budget>>
    fun getBudget(id: Int): Single<Budget>
    fun editBudget(id: Int, name: String): Single<Budget>
    fun createBudget(name: String, balance: Double): Single<Budget>
    /**
     * This returns no Completable, unlike deleteBudget, so it can't be chained or subscribed to.
     */
    fun saveBudget(budget: Budget)
    fun deleteBudget(id: Int): Completable
    fun getRemoteBudgets(): Single<List<Budget>>
}
