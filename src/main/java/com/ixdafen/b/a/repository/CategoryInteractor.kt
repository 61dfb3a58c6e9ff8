/*
 * Wraps category, operation and budget repository calls so that each one subscribes on RxJava's io
 * scheduler; every method only picks a repository method and forwards its arguments unchanged.
 * One-shot reads come back as Single, the live category list as Observable, and writes as
 * Completable. No state is shared except the three repositories given at construction, so the
 * calls can be made in any order. subscribeOn does not choose the delivery thread, so callers
 * still need observeOn before touching views.
 */
package com.ixdafen.b.a.repository

import com.ixdafen.model.Category
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.prefs.CategoryRepository
import com.ixdafen.mybudget.prefs.OperationRepository
import com.ixdafen.mybudget.prefs.ProfileRepository
import com.ixdafen.model2.Budget

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CategoryInteractor(
        private val categoriesRepository: CategoryRepository,
        private val budgetsRepository: ProfileRepository,
        private val operationsRepository: OperationRepository
) {

    fun deleteCategory(budgetId: Int, categoryId: Int): Completable {
        return categoriesRepository.deleteCategory(budgetId, categoryId).subscribeOn(Schedulers.io())
    }

    /**
     * One call covers every category of the budget, and checked is passed through for both true
     * and false.
     */
    fun setAllCategoriesChecked(budgetId: Int, checked: Boolean): Completable {
        return categoriesRepository.setAllCategoriesChecked(budgetId, checked).subscribeOn(Schedulers.io())
    }

    /**
     * Uses the repository's saveCategory rather than a separate update call, so any change to how
     * saving works affects this method too.
     */
    fun updateCategory(category: Category): Completable {
        return categoriesRepository.saveCategory(category).subscribeOn(Schedulers.io())
    }

    /**
     * The list is forwarded untouched; this method neither sorts it nor renumbers it.
     */
    fun updateCategoryPositions(categories: List<Category>): Completable {
        return categoriesRepository.updateCategoryPositions(categories).subscribeOn(Schedulers.io())
    }

    fun getCategory(categoryId: Int): Single<Category> {
        return categoriesRepository.getCategoryById(categoryId).subscribeOn(Schedulers.io())
    }

    // Relies on the repository's default values for the remaining flags
    fun getOperations(budgetId: Int, from: Long, to: Long): Single<List<Operation>> {

        return operationsRepository.getRemoteOperations(budgetId, from, to)
                .subscribeOn(Schedulers.io())
    }

    /**
     * type and imageId are both Int, so their order must match the repository's createCategory.
     */
    fun createCategory(name: String, type: Int, imageId: Int, budgetId: Int): Single<Category> {
        return categoriesRepository.createCategory(name, type, imageId, budgetId).subscribeOn(Schedulers.io())
    }

    /**
     * Nine positional arguments, five Int and two Double, reach editCategory in this exact order,
     * so swapping receivedValue and spentValue, or any two of the Int values, would still compile.
     */
    fun editCategory(name: String, type: Int, imageId: Int, budgetId: Int, categoryId: Int, index: Int,
                     checked: Boolean, receivedValue: Double, spentValue: Double): Single<Category> {
        return categoriesRepository.editCategory(name, type, imageId, budgetId, categoryId, index, checked, receivedValue, spentValue)
                .subscribeOn(Schedulers.io())
    }

    /**
     * This is an Observable, so it can emit repeatedly; getCategoriesByBudget gives a single snapshot
     * instead.
     */
    fun getCategoriesForBudget(budgetId: Int): Observable<List<Category>> {
        return categoriesRepository.observeCategories(budgetId).subscribeOn(Schedulers.io())
    }

    /**
     * Reads the operations stored on the device, where getOperations asks the server.
     */
    fun getLocalOperations(budgetId: Int, start: Long, end: Long): Single<List<Operation>> {
        return operationsRepository.getLocalOperations(budgetId, start, end).subscribeOn(Schedulers.io())
    }

    /**
     * Reads the repository's getRemoteCategories, a different query from observeCategories.
     */
    fun getCategoriesByBudget(budgetId: Int): Single<List<Category>> {
        return categoriesRepository.getRemoteCategories(budgetId).subscribeOn(Schedulers.io())
    }

    /**
     * This is a third category query, separate from observeCategories and getRemoteCategories; it
     * maps to the repository's getCategories.
     */
    fun getCategories(budgetId: Int): Single<List<Category>> {
        return categoriesRepository.getCategories(budgetId).subscribeOn(Schedulers.io())
    }

    fun getCategoryCount(budgetId: Int): Single<Long> {
        return categoriesRepository.getCategoryCount(budgetId).subscribeOn(Schedulers.io())
    }

    /**
     * This is the only use of the ProfileRepository field in this class.
     */
    fun getBudgetById(budgetId: Int): Single<Budget> {
        return budgetsRepository.getBudget(budgetId).subscribeOn(Schedulers.io())
    }

}
