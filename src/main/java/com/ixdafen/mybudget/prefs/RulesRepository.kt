package com.ixdafen.mybudget.prefs

import com.ixdafen.model.PeriodicRule
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface RulesRepository {
    fun getRules(budgetId: Int, showLabel: Boolean): Observable<List<PeriodicRule>>
    fun getRuleById(ruleId: Int): Single<PeriodicRule>
    /**
     * isWeekly and isMonthly are independent flags, each with its own day parameter. Both are
     * always passed.
     */
    fun createRule(budgetId: Int, categoryId: Int, amount: Double, name: String, isWeekly: Boolean, isMonthly: Boolean, weekDay: Int, monthDay: Int, timeZone: String): Single<PeriodicRule>
    /**
     * Same fields as createRule, with ruleId first.
     */
    fun editRule(ruleId: Int, budgetId: Int, categoryId: Int, amount: Double, name: String, isWeekly: Boolean, isMonthly: Boolean, weekDay: Int, monthDay: Int, timeZone: String): Single<PeriodicRule>
    /**
     * budgetId comes before itemId, the reverse of getRuleById's single id.
     */
    fun deleteRule(budgetId: Int, itemId: Int): Completable
}
