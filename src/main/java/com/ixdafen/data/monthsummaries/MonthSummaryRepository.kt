/*
 * Provides a budget's month summaries as a pair of income and expense lists, emitting the database
 * copy first and then a fresh server copy. getMonthSummaries chains the local read before the
 * network fetch, so a subscriber gets two emissions in that order, or only the first if the fetch
 * fails. A successful fetch also replaces the budget's stored rows. The type codes 0 and 1 are
 * used both when splitting cached rows and when tagging server rows, so both steps must stay in
 * step.
 */
package com.ixdafen.data.monthsummaries

import com.ixdafen.mybudget.prefs.ItemRepository
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.toMonthSummary
import com.ixdafen.data.db.mapper.toMonthSummaryLocal
import com.ixdafen.data.network.MonthSummariesApi
import com.ixdafen.data.network.mappers.mapMonthSummaryRestToMonthSummary
import com.ixdafen.model2.MonthSummary
import io.reactivex.Observable
import io.reactivex.Single

class MonthSummaryRepository(private val api: MonthSummariesApi,
                             private val db: DatabaseHelper,
                             private val prefs: SettingsStore) : ItemRepository {

    override fun getMonthSummaries(budgetId: Int,
                                   startDate: Int,
                                   timeZone: String,
                                   categoryIds: IntArray): Observable<Pair<List<MonthSummary>, List<MonthSummary>>> {
        // type 0 marks incomes, type 1 marks expenses
        return getByBudgetId(budgetId)
            .map { summaries -> summaries.filter { it.type == 0 } to summaries.filter { it.type == 1 } }
            .concatWith(fetchSummaries(budgetId, startDate, timeZone, categoryIds))
            .toObservable()
    }

    /**
     * The database read runs only when the Single is subscribed, not when this method is called.
     */
    private fun getByBudgetId(budgetId: Int): Single<List<MonthSummary>> =
        Single.fromCallable { db.monthSummariesDao.getByBudget(budgetId) }
            .map { it.map { it.toMonthSummary() } }

    private fun storeSummaries(budgetId: Int, summaries: List<MonthSummary>) =
        db.monthSummariesDao.replaceForBudget(budgetId, summaries.map { it.toMonthSummaryLocal() })

    private fun fetchSummaries(budgetId: Int,
                               startDate: Int,
                               timeZoneId: String,
                               categoryIds: IntArray): Single<Pair<List<MonthSummary>, List<MonthSummary>>> {
        // category_ids is added only when the array has entries, so an empty array sends no
        // category filter.
        val params = hashMapOf<String, Any>("start_date" to startDate, "timezone" to timeZoneId)
        if (categoryIds.isNotEmpty()) params["category_ids"] = categoryIds
        return api.getMonthSummaries("Token ${prefs.token}", budgetId, params)
            .map {
                val incomes = it.incomes.map { mapMonthSummaryRestToMonthSummary(it, budgetId, 0) }.toMutableList()
                val expenses = it.expenses.map { mapMonthSummaryRestToMonthSummary(it, budgetId, 1) }.toMutableList()
                // The first entry is dropped only when both lists start with a zero value. For
                // example, incomes [0.0, 5.0] and expenses [0.0, 3.0] become [5.0] and [3.0]. If
                // only one list starts with 0.0, both lists are kept whole, so they always lose
                // entries together.
                when {
                    // When either list is empty, both are returned as is.
                    incomes.isEmpty() || expenses.isEmpty() -> {
                        // nothing
                    }
                    // first element has the zero value, filter it
                    incomes[0].value == 0.0 && expenses[0].value == 0.0 -> {
                        incomes.removeAt(0)
                        expenses.removeAt(0)
                    }
                }
                incomes.toList() to expenses.toList()
            }
            .doOnSuccess { pair -> storeSummaries(budgetId, mutableListOf<MonthSummary>().apply {
                addAll(pair.first); addAll(pair.second)
            }) }
    }

}
