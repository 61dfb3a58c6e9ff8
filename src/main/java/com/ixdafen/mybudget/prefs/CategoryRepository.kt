package com.ixdafen.mybudget.prefs

import com.ixdafen.model.Category
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface CategoryRepository {
    /**
     * This is a stream, while getCategories emits one list and then finishes.
     */
    fun observeCategories(budgetId: Int): Observable<List<Category>>
    fun getRemoteCategories(budgetId: Int): Single<List<Category>>
    fun getCategories(budgetId: Int): Single<List<Category>>
    /**
     * The count is a Long, while the other sizes and ids here are Int.
     */
    fun getCategoryCount(budgetId: Int): Single<Long>
    /**
     * The category id, index and both amounts are all required. There are no defaults.
     */
    fun editCategory(name: String, type: Int, imageId: Int, budgetId: Int, categoryId: Int, index: Int, checked: Boolean, receivedValue: Double, spentValue: Double): Single<Category>
    fun deleteCategory(budgetId: Int, categoryId: Int): Completable
    fun setAllCategoriesChecked(budgetId: Int, checked: Boolean): Completable
    fun getCategoryById(categoryId: Int): Single<Category>
    fun createCategory(name: String, type: Int, imageId: Int, budgetId: Int): Single<Category>
    fun saveCategory(category: Category): Completable
    /**
     * Lookup by type. The type values are set by the implementation.
     */
    fun getCategoriesByType(budgetId: Int, type: Int): Single<List<Category>>
    fun updateCategoryPositions(categories: List<Category>): Completable
}
