package com.ixdafen.mybudget.prefs

import com.ixdafen.model.BudgetUser
import com.ixdafen.model2.Budget
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface AccountRepository {
    fun getItems(budgetId: Int): Observable<List<BudgetUser>>
    fun getProfile(password: String): Single<Budget>
    /**
     * budgetId is a String here and in findItem, but an Int in getItems and deleteItem.
     */
    fun getProfileByPair(budgetId: String, password: String): Single<Budget>
    fun findItem(budgetId: String?): Single<BudgetUser>
    fun saveItem(user: BudgetUser): Completable
    fun updateItem(itemId: Int, accountId: Int, name: String): Completable
    fun moveItem(itemId: Int, newPosition: Int): Completable
    /**
     * removeItem needs only the item id. deleteItem needs both the budget and the account id.
     */
    fun removeItem(itemId: Int): Completable
    fun deleteItem(budgetId: Int, accountId: Int): Completable

}
