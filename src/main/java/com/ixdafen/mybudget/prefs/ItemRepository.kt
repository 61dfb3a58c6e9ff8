package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.MonthSummary
import io.reactivex.Observable

interface ItemRepository {
    /**
     * Each emission pairs two MonthSummary lists. categoryIds is an IntArray, not a List.
     */
    fun getMonthSummaries(budgetId: Int, startDate: Int, timeZone: String, categoryIds: IntArray): Observable<Pair<List<MonthSummary>, List<MonthSummary>>>
}
