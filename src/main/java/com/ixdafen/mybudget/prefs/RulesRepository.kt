package com.ixdafen.mybudget.prefs

import com.ixdafen.model.PeriodicRule
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface RulesRepository {
    fun getRules(budgetId: Int, withCategories: Boolean): Observable<List<PeriodicRule>>
    fun getRuleById(ruleId: Int): Single<PeriodicRule>
    /**
     * isMonthly and isWeekly are independent flags, each with its own day parameter. Both are
     * always passed.
     */
    fun createRule(budgetId: Int, categoryId: Int, amount: Double, name: String, isMonthly: Boolean, isWeekly: Boolean, monthDay: Int, weekDay: Int, timeZone: String): Single<PeriodicRule>
    /**
     * Same fields as createRule, with ruleId first.
     */
    fun editRule(ruleId: Int, budgetId: Int, categoryId: Int, amount: Double, name: String, isMonthly: Boolean, isWeekly: Boolean, monthDay: Int, weekDay: Int, timeZone: String): Single<PeriodicRule>
    /**
     * ruleId comes before budgetId, first like getRuleById's single id.
     */
    fun deleteRule(ruleId: Int, budgetId: Int): Completable
}
