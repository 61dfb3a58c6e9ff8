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

/**
 * Every method forwards one repository call and subscribes on the io scheduler; callers handle
 * observeOn.
 */
class CategoryInteractor(
        private val categoriesRepository: CategoryRepository,
        private val budgetsRepository: ProfileRepository,
        private val operationsRepository: OperationRepository
) {

    fun deleteCategory(categoryId: Int, newCategoryId: Int): Completable {
        return categoriesRepository.moveCategory(categoryId, newCategoryId).subscribeOn(Schedulers.io())
    }

    fun updateCategoryVisibility(categoryId: Int, isVisible: Boolean): Completable {
        return categoriesRepository.setCategoryEnabled(categoryId, isVisible).subscribeOn(Schedulers.io())
    }

    fun updateCategory(category: Category): Completable {
        return categoriesRepository.saveCategory(category).subscribeOn(Schedulers.io())
    }

    fun updateCategories(categories: List<Category>): Completable {
        return categoriesRepository.saveCategories(categories).subscribeOn(Schedulers.io())
    }

    fun getCategory(categoryId: Int): Single<Category> {
        return categoriesRepository.getCategoryById(categoryId).subscribeOn(Schedulers.io())
    }

    // Relies on the repository's default values for the remaining flags
    fun getOperations(categoryId: Int, from: Long, to: Long): Single<List<Operation>> {

        return operationsRepository.getRemoteOperations(categoryId, from, to)
                .subscribeOn(Schedulers.io())
    }

    /**
     * type and color are both Int, so their order must match the repository's createCategory.
     */
    fun createCategory(name: String, budgetId: Int, type: Int, color: Int): Single<Category> {
        return categoriesRepository.findCategory(name, budgetId, type, color).subscribeOn(Schedulers.io())
    }

    /**
     * Arguments are positional and several share a type (Int, Double), so a swapped order still
     * compiles. Keep the order matching the repository signature.
     */
    fun editCategory(name: String, budgetId: Int, type: Int, color: Int, iconCode: Int, categoryId: Int,
                     typeBoolean: Boolean, score1: Double, score2: Double): Single<Category> {
        return categoriesRepository.createCategory(name, budgetId, type, color, iconCode, categoryId, typeBoolean, score1, score2)
                .subscribeOn(Schedulers.io())
    }

    /**
     * This is a Flowable, so it can emit repeatedly; getCategoriesByBudget gives a single snapshot
     * instead.
     */
    fun getCategoriesForBudget(budgetId: Int): Observable<List<Category>> {
        return categoriesRepository.observeCategories(budgetId).subscribeOn(Schedulers.io())
    }

    /**
     * Uses getOperationsForPeriod, a separate query from the getOperationsInRange call in
     * getOperations.
     */
    fun getOperationsForCategory(categoryId: Int, start: Long, end: Long): Single<List<Operation>> {
        return operationsRepository.getLocalOperations(categoryId, start, end).subscribeOn(Schedulers.io())
    }

    /**
     * Reads the repository's getSubCategories, a different query from getCategoriesFlowable.
     */
    fun getCategoriesByBudget(budgetId: Int): Single<List<Category>> {
        return categoriesRepository.getSubCategories(budgetId).subscribeOn(Schedulers.io())
    }

    fun getCategoriesByType(type: Int): Single<List<Category>> {
        return categoriesRepository.getCategories(type).subscribeOn(Schedulers.io())
    }

    fun getCategoryCount(id: Int): Single<Long> {
        return categoriesRepository.getCategoryCount(id).subscribeOn(Schedulers.io())
    }

    fun getBudgetById(budgetId: Int): Single<Budget> {
        return budgetsRepository.getBudget(budgetId).subscribeOn(Schedulers.io())
    }

}
