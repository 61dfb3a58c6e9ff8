/*
 * Forwards periodic-rule and category requests to RulesRepository and CategoryRepository, and adds
 * subscribeOn(Schedulers.io()) to every returned stream so the repository work starts on the
 * RxJava IO scheduler. The class holds no state besides the two repositories and needs no call
 * order. Each argument is passed through unchanged and in the same position.
 */
package com.ixdafen.di.presenter

import com.ixdafen.model.Category
import com.ixdafen.model.PeriodicRule
import com.ixdafen.mybudget.prefs.CategoryRepository
import com.ixdafen.mybudget.prefs.RulesRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RuleInteractor(private val rulesRepository: RulesRepository, private val categoriesRepository: CategoryRepository) {
    /**
     * withCategories is passed as the repository's withCategories parameter.
     */
    fun getRules(budgetId: Int, withCategories: Boolean): Observable<List<PeriodicRule>> = rulesRepository.getRules(budgetId, withCategories).subscribeOn(Schedulers.io())
    /**
     * The parameter is called id here but ruleId in the repository. It is forwarded as is.
     */
    fun getRuleById(id: Int): Single<PeriodicRule> = rulesRepository.getRuleById(id).subscribeOn(Schedulers.io())
    /**
     * All nine arguments go to the repository's createRule in the same order, and the emitted
     * value is the rule it returns.
     */
    fun createRule(budgetId: Int, categoryId: Int, amount: Double, name: String, isMonthly: Boolean, isWeekly: Boolean, monthDay: Int, weekDay: Int, timeZone: String): Single<PeriodicRule> = rulesRepository.createRule(budgetId, categoryId, amount, name, isMonthly, isWeekly, monthDay, weekDay, timeZone).subscribeOn(Schedulers.io())
    /**
     * This takes the same arguments as createRule, with the rule id added in front.
     */
    fun editRule(id: Int, budgetId: Int, categoryId: Int, amount: Double, name: String, isMonthly: Boolean, isWeekly: Boolean, monthDay: Int, weekDay: Int, timeZone: String): Single<PeriodicRule> = rulesRepository.editRule(id, budgetId, categoryId, amount, name, isMonthly, isWeekly, monthDay, weekDay, timeZone).subscribeOn(Schedulers.io())
    /**
     * The rule id comes before budgetId here and in the repository, so swapping two Ints compiles
     * silently.
     */
    fun deleteRule(id: Int, budgetId: Int): Completable = rulesRepository.deleteRule(id, budgetId).subscribeOn(Schedulers.io())
    /**
     * Reads categories through CategoryRepository.getCategories, using the same budget id that the
     * rule methods take.
     */
    fun getCategories(budgetId: Int): Single<List<Category>> = categoriesRepository.getCategories(budgetId).subscribeOn(Schedulers.io())
}
