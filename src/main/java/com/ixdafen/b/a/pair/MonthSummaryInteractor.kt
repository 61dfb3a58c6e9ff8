package com.ixdafen.b.a.pair

import com.ixdafen.model.Category
import com.ixdafen.model2.MonthSummary
import com.ixdafen.mybudget.prefs.CategoryRepository
import com.ixdafen.mybudget.prefs.ItemRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MonthSummaryInteractor(private val categoriesRepository: CategoryRepository,
                             private val monthSummariesRepository: ItemRepository) {

    /**
     * Reads getCategories, unlike ChecksInteractor.getCategories, which goes through
     * getCategoriesByType.
     */
    fun getCategories(budgetId: Int): Single<List<Category>> =
            categoriesRepository
                    .getCategories(budgetId)
                    .subscribeOn(Schedulers.io())

    /**
     * Arguments are forwarded to getMonthSummaries in the same order, and the pair of MonthSummary
     * lists is returned exactly as the repository emits it.
     */
    fun getMonthSummaries(budgetId: Int,
                          startDate: Int,
                          timeZone: String,
                          categoryIds: IntArray)
            : Observable<Pair<List<MonthSummary>, List<MonthSummary>>> {

        return monthSummariesRepository
                .getMonthSummaries(
                        budgetId,
                        startDate,
                        timeZone,
                        categoryIds)
                .subscribeOn(Schedulers.io())
    }
}
