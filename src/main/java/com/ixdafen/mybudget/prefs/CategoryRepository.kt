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
    fun getSubCategories(categoryId: Int): Single<List<Category>>
    fun getCategories(budgetId: Int): Single<List<Category>>
    /**
     * The count is a Long, while the other sizes and ids here are Int.
     */
    fun getCategoryCount(budgetId: Int): Single<Long>
    /**
     * The parent id, order index and both amounts are all required. There are no defaults.
     */
    fun createCategory(name: String, budgetId: Int, catType: Int, imageId: Int, parentCategoryId: Int, orderIndex: Int, isVisible: Boolean, salaryAmount: Double, spentAmount: Double): Single<Category>
    fun moveCategory(categoryId: Int, newPosition: Int): Completable
    fun setCategoryEnabled(id: Int, isEnabled: Boolean): Completable
    fun getCategoryById(categoryId: Int): Single<Category>
    fun findCategory(name: String, budgetId: Int, catType: Int, imageId: Int): Single<Category>
    fun saveCategory(category: Category): Completable
    /**
     * Paged lookup. The page numbering is set by the implementation.
     */
    fun getCategoriesPage(budgetId: Int, page: Int): Single<List<Category>>
    fun saveCategories(categories: List<Category>): Completable
}
