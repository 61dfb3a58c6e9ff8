package com.ixdafen.mybudget.prefs

import com.ixdafen.model.BudgetUser
import com.ixdafen.model2.Budget
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface AccountRepository {
    fun getBudgetUsers(budgetId: Int): Observable<List<BudgetUser>>
    fun joinBudgetByQrCode(qrCode: String): Single<Budget>
    /**
     * The code is a String here, and so is the json in saveBudgetUserFromJson, but budgetId is an
     * Int in getBudgetUsers and deleteBudgetUser.
     */
    fun joinBudgetByCode(code: String, codeWord: String): Single<Budget>
    fun saveBudgetUserFromJson(json: String?): Single<BudgetUser>
    fun updateUser(user: BudgetUser): Completable
    fun setUserName(budgetId: Int, userId: Int, userName: String): Completable
    fun setUserColor(userId: Int, color: Int): Completable
    /**
     * unlinkBudgetUser needs only the budget id. deleteBudgetUser needs both the budget and the user id.
     */
    fun unlinkBudgetUser(budgetId: Int): Completable
    fun deleteBudgetUser(budgetId: Int, userId: Int): Completable

}
