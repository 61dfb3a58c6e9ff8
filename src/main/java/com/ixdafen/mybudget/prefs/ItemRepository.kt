package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.MonthSummary
import io.reactivex.Observable

interface ItemRepository {
    /**
     * Each emission pairs two MonthSummary lists. ids is an IntArray, not a List.
     */
    fun getItemsByIds(budgetId: Int, accountId: Int, type: String, ids: IntArray): Observable<Pair<List<MonthSummary>, List<MonthSummary>>>
}
