/*
 * Keeps budgets in step between a remote API and a local database. Reads come from the local DAO
 * wrapped in Single, while create, edit, delete and full fetch go to the server first and write
 * the result locally only on success. Server replies are mapped from REST models to Budget, then
 * to local rows through BudgetMapper. The settings store supplies the token for every remote call
 * and records a newly created budget as the default.
 */
package com.ixdafen.data.budget

import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.BudgetMapper
import com.ixdafen.data.network.BudgetsApi
import com.ixdafen.data.network.mappers.mapBudgetRestToBudget
import com.ixdafen.data.network.model.BudgetRest
import com.ixdafen.data.network.request.BudgetRequest
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.prefs.ProfileRepository
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Completable
import io.reactivex.Single

class BudgetRepository(
    private val api: BudgetsApi,
    private val db: DatabaseHelper,
    private val prefs: SettingsStore
) : ProfileRepository {

    override fun getLocalBudgets(): Single<List<Budget>> {
        // fromCallable runs the query lazily on each subscription, so a DAO exception arrives as
        // onError; a null result also becomes an error, because an RxJava 2 Single cannot emit
        // null.
        return Single.fromCallable { db.budgetsDao.queryForAll() }
            .map { it.map(BudgetMapper::toBudget) }
    }

    override fun getBudget(id: Int): Single<Budget> {
        return Single.fromCallable { db.budgetsDao.getById(id) }.map { BudgetMapper.toBudget(it) }
    }

    override fun editBudget(id: Int, name: String): Single<Budget> {
        // The request body nests the name under "budget", giving {"budget": {"name": name}}.
        val budgetParams = HashMap<String, String>()
        budgetParams["name"] = name
        val body = HashMap<String, Any>()
        body["budget"] = budgetParams
        // The local row is updated only when the server call succeeds, so a failed edit leaves the
        // database unchanged.
        return api.editBudget("Token ${prefs.token}", id, body)
            .map { mapBudgetRestToBudget(it.budget) }
            .doOnSuccess { db.budgetsDao.updateBudget(BudgetMapper.toBudgetLocal(it)) }
    }

    override fun createBudget(name: String, balance: Double): Single<Budget> {
        var budget = BudgetRest(0, name, balance, true)
        // The row is created before the default id changes, so anything reacting to the new
        // default can already read the budget locally.
        return api.createBudget("Token ${prefs.token}", BudgetRequest(budget))
            .map { it.budget }
            .map { mapBudgetRestToBudget(it) }
            .doOnSuccess { db.budgetsDao.create(BudgetMapper.toBudgetLocal(it)) }
            .doOnSuccess { prefs.setDefaultBudgetId(it.id) }
    }

    override fun saveBudget(budget: Budget) {
        // Local only and synchronous, with no server call and no Rx wrapper.
        db.budgetsDao.updateBudget(BudgetMapper.toBudgetLocal(budget))
    }

    override fun deleteBudget(id: Int): Completable {
        // The local delete runs only after the server completes, so on failure the row stays.
        return api.deleteBudget("Token ${prefs.token}", id)
            .doOnComplete { db.budgetsDao.deleteById(id) }
    }

    override fun getRemoteBudgets(): Single<List<Budget>> {
        // The whole server list is mapped and handed to replaceAll in one call after a successful
        // fetch.
        return api.getBudgets("Token ${prefs.token}")
            .map { it.budgets }
            .map { it.map { mapBudgetRestToBudget(it) } }
            .doOnSuccess { db.budgetsDao.replaceAll(it.map(BudgetMapper::toBudgetLocal)) }
    }
}
