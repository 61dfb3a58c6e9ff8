/*
 * Keeps a budget's categories in a local database and syncs them with a remote API, returning each
 * operation as an RxJava Completable, Single or Observable. Local reads and writes go through the
 * categories DAO inside fromAction or fromCallable, so they run only when the caller subscribes.
 * Each remote call sends the stored token with a "Token " prefix. Create and edit write the
 * category returned by the server to the local database only after the call succeeds. Delete
 * removes the local row only after the remote delete completes.
 */
package com.ixdafen.data.categories

import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.CategoryMapper
import com.ixdafen.data.network.CategoriesApi
import com.ixdafen.data.network.mappers.mapCategoryToRestCategory
import com.ixdafen.data.network.mappers.mapRestCategoryToCategory
import com.ixdafen.data.network.request.CategoryRequest
import com.ixdafen.model.Category
import com.ixdafen.mybudget.prefs.CategoryRepository
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class CategoryRepositoryImpl(
    private val categoriesApi: CategoriesApi,
    private val preferences: SettingsStore,
    private val databaseHelper: DatabaseHelper
) : CategoryRepository {

    override fun setAllCategoriesChecked(budgetId: Int, checked: Boolean): Completable {
        return Completable.fromAction { databaseHelper.categoriesDao.setCheckedForBudget(budgetId, checked) }
    }

    override fun saveCategory(category: Category): Completable =
        Completable.fromAction { databaseHelper.categoriesDao.updateCategory(CategoryMapper.toCategoryLocal(category)) }

    override fun updateCategoryPositions(categories: List<Category>): Completable =
        Completable.fromAction { databaseHelper.categoriesDao.updatePositions(categories.map(CategoryMapper::toCategoryLocal)) }

    override fun getCategoryById(id: Int): Single<Category> {
        return Single.fromCallable { databaseHelper.categoriesDao.queryForId(id) }
            .map { CategoryMapper.toCategory(it) }
    }

    override fun getCategoriesByType(budgetId: Int, type: Int): Single<List<Category>> {
        return Single.fromCallable { databaseHelper.categoriesDao.getByBudgetAndType(budgetId, type) }
            .map { categories -> categories.map { CategoryMapper.toCategory(it) } }
    }

    /**
     * Before the insert, the new category's index is set to the number of local categories in the
     * budget, which places it after them. For example, with 3 existing categories it gets index 3.
     * The two doOnSuccess steps run in order, so the count is read before the row is inserted.
     */
    override fun createCategory(name: String, type: Int, imageId: Int, budgetId: Int): Single<Category> {
        return categoriesApi.createCategory("Token " + preferences.token, budgetId,
            CategoryRequest(mapCategoryToRestCategory(name, type, imageId)))
            .map { mapRestCategoryToCategory(it.category, budgetId) }
            .doOnSuccess { it.index = databaseHelper.categoriesDao.getByBudget(budgetId).size }
            .doOnSuccess { databaseHelper.categoriesDao.createCategory(CategoryMapper.toCategoryLocal(it)) }
    }

    /**
     * The spent and received values, index and checked flag are taken from the arguments rather
     * than the server response. They are set on the mapped category before it is written over the
     * local row.
     */
    override fun editCategory(name: String, type: Int, imageId: Int, budgetId: Int, categoryId: Int,
                              index: Int, checked: Boolean, receivedValue: Double, spentValue: Double): Single<Category> {
        return categoriesApi.editCategory("Token " + preferences.token, budgetId, categoryId,
            CategoryRequest(mapCategoryToRestCategory(name, type, imageId)))
            .map { mapRestCategoryToCategory(it.category, budgetId) }
            .doOnSuccess { it.spentValue = spentValue }
            .doOnSuccess { it.receivedValue = receivedValue }
            .doOnSuccess { it.index = index }
            .doOnSuccess { it.isChecked = checked }
            .doOnSuccess { databaseHelper.categoriesDao.updateCategory(CategoryMapper.toCategoryLocal(it)) }
    }

    /**
     * If the remote delete fails, doOnComplete does not run and the local row is left in place.
     */
    override fun deleteCategory(budgetId: Int, categoryId: Int): Completable {
        return categoriesApi.deleteCategory("Token " + preferences.token, budgetId, categoryId)
            .doOnComplete { deleteLocalCategory(categoryId) }
    }

    override fun getCategoryCount(budgetId: Int): Single<Long> {
        return Single.fromCallable { databaseHelper.categoriesDao.countByBudget(budgetId) }
    }

    override fun getCategories(budgetId: Int): Single<List<Category>> {
        return Single.fromCallable { databaseHelper.categoriesDao.getByBudget(budgetId) }
            .map { categories -> categories.map { CategoryMapper.toCategory(it) } }
    }

    /**
     * The server list replaces the budget's stored categories, and the result is then read back
     * from the database. Subscribers therefore receive the locally stored, mapped form rather than
     * the raw response.
     */
    override fun getRemoteCategories(budgetId: Int): Single<List<Category>> {
        return categoriesApi.getCategories("Token " + preferences.token, budgetId)
            .map { response -> response.categories.map { mapRestCategoryToCategory(it, budgetId) } }
            .doOnSuccess { saveCategoriesForBudget(budgetId, it) }
            .flatMap { getCategories(budgetId) }
    }

    /**
     * concatWith subscribes to the remote fetch only after the local read succeeds. Subscribers
     * first get the cached list and then the refreshed one. If the local read fails, the stream
     * ends with that error and no remote fetch is made.
     */
    override fun observeCategories(budgetId: Int): Observable<List<Category>> {
        return getCategories(budgetId)
            .concatWith(getRemoteCategories(budgetId))
            .toObservable()
    }

    /**
     * replaceForBudget receives the whole list for the budget in one call.
     */
    private fun saveCategoriesForBudget(budgetId: Int, categories: List<Category>) {
        databaseHelper.categoriesDao.replaceForBudget(budgetId, categories.map(CategoryMapper::toCategoryLocal))
    }

    private fun deleteLocalCategory(categoryId: Int) {
        databaseHelper.categoriesDao.deleteCategory(categoryId)
    }
}
