/*
 * Serves a budget's periodic rules from the local database and the server, and writes each
 * successful server change back to the database. getRules emits the cached list and then the
 * fetched list. Create, edit and delete calls go to the API first and touch the database only
 * after the server call succeeds. Every API call sends the stored token as a "Token" authorization
 * header.
 */
package com.ixdafen.data.rule

import com.ixdafen.mybudget.prefs.RulesRepository
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.model.PeriodicRule
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.toRule
import com.ixdafen.data.db.mapper.toRuleLocal
import com.ixdafen.data.db.mapper.toCategory
import com.ixdafen.data.network.RulesApi
import com.ixdafen.data.network.mappers.mapRule
import com.ixdafen.data.network.request.RuleRequest
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class RuleRepository(private val api: RulesApi,
                     private val prefs: SettingsStore,
                     private val db: DatabaseHelper)
    : RulesRepository {

    /**
     * Reads only the local database and never contacts the server.
     */
    override fun getRuleById(id: Int): Single<PeriodicRule> =
        Single.fromCallable { db.rulesDao.getById(id) }
            .map { it.toRule() }

    /**
     * Produces up to two emissions: the cached rules, then the fetched rules. When withCategories
     * is true, categories are read again from the database for each emission.
     */
    override fun getRules(budgetId: Int, withCategories: Boolean): Observable<List<PeriodicRule>> =
        getLocalRules(budgetId)
            .concatWith(fetchRules(budgetId))
            .flatMap { rules ->
                if (withCategories) {
                    val categories = db.categoriesDao.getByBudget(budgetId)
                        .map { it.toCategory() }
                    // Rule objects are changed in place. A rule whose categoryId matches no stored
                    // category gets a null category.
                    rules.forEach { rule -> rule.category = categories.firstOrNull { it.id == rule.categoryId } }
                }
                Observable.just(rules)
            }

    /**
     * The local row is removed only after the server completes the delete. If the server call
     * fails, the cached rule stays.
     */
    override fun deleteRule(ruleId: Int, budgetId: Int): Completable =
        api.deleteRule("Token ${prefs.token}", ruleId, budgetId)
            .doOnComplete { db.rulesDao.deleteRule(ruleId) }


    /**
     * Because doOnNext runs before the list moves downstream, the budget's stored rules are fully
     * replaced before getRules attaches categories.
     */
    private fun fetchRules(budgetId: Int): Observable<List<PeriodicRule>> =
        api.getRules("Token ${prefs.token}", budgetId)
            .toObservable()
            .map { it.rules.map { mapRule(it, budgetId) } }
            .doOnNext { db.rulesDao.replaceForBudget(budgetId, it.map { it.toRuleLocal() }) }

    private fun getLocalRules(budgetId: Int): Observable<List<PeriodicRule>> =
        Observable.fromCallable { db.rulesDao.getByBudget(budgetId) }
            .map { it.map { it.toRule() } }

    /**
     * The request is built from the arguments. The rule that is saved locally and returned is the
     * server's response mapped with budgetId, not the values sent.
     */
    override fun createRule(
        budgetId: Int, categoryId: Int,
        value: Double, name: String,
        isMonthly: Boolean, isWeekly: Boolean,
        monthDay: Int, weekDay: Int, timeZone: String
    ): Single<PeriodicRule> =
        api.createRule(
            "Token ${prefs.token}", budgetId, categoryId,
            RuleRequest(mapRule(
                categoryId, value, name, isMonthly, isWeekly, monthDay, weekDay, timeZone)
                )
        )
            .map { mapRule(it.rule, budgetId) }
            .doOnSuccess { db.rulesDao.createRule(it.toRuleLocal()) }

    /**
     * As with createRule, only the server's returned rule is written. updateRule runs only when
     * the server edit succeeds.
     */
    override fun editRule(ruleId: Int, budgetId: Int, categoryId: Int, value: Double,
                          name: String, isMonthly: Boolean, isWeekly: Boolean,
                          monthDay: Int, weekDay: Int, timeZone: String): Single<PeriodicRule> =
        api.editRule("Token ${prefs.token}",
            budgetId, ruleId,
            RuleRequest(mapRule(
                categoryId, value, name, isMonthly, isWeekly, monthDay, weekDay, timeZone)
            )
        )
            .map { mapRule(it.rule, budgetId) }
            .doOnSuccess { db.rulesDao.updateRule(it.toRuleLocal()) }

}
