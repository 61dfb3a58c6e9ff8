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
    fun getCategories(profileId: Int): Single<List<Category>> =
            categoriesRepository
                    .getCategories(profileId)
                    .subscribeOn(Schedulers.io())

    /**
     * Arguments are forwarded to getItemsByIds in the same order, and the pair of MonthSummary
     * lists is returned exactly as the repository emits it.
     */
    fun getMonthSummaries(profileId: Int,
                          monthCount: Int,
                          timeZone: String,
                          categories: IntArray)
            : Observable<Pair<List<MonthSummary>, List<MonthSummary>>> {

        return monthSummariesRepository
                .getItemsByIds(
                        profileId,
                        monthCount,
                        timeZone,
                        categories)
                .subscribeOn(Schedulers.io())
    }
}
