/*
 * Checks that fetching one budget's categories takes the server's names into the local database
 * for that budget and leaves other budgets' rows alone. The test signs a user up, creates two
 * budgets with a category each through the interactors, then renames both categories straight
 * through the categories API, so only the server knows the new names. The repositories share one
 * DatabaseHelper, one PreferencesStore and one lazily built Retrofit.
 */
package com.ixdafen.b.a.repository

import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.data.budget.BudgetRepository
import com.ixdafen.data.budget2.BudgetUserRepository
import com.ixdafen.data.categories.CategoryRepositoryImpl
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.di.NetworkModule
import com.ixdafen.data.network.mappers.mapCategoryToRestCategory
import com.ixdafen.data.network.model.UserReg
import com.ixdafen.data.network.request.CategoryRequest
import com.ixdafen.data.network.request.RegisterRequest
import com.ixdafen.data.prefs.PreferencesStore
import com.ixdafen.data.repository.operations.OperationRepositoryImpl
import com.ixdafen.data.user.UserRepositoryImpl
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.retrofit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.ixdafen.mybudget.AppTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The interactors over the real repositories, database and Retrofit, against the backend stand-in.
 */
@RunWith(AppTestRunner::class)
class CategoryInteractorTest {
    /**
     * Runs before each test, starting the server and setting the base URL property that the lazy
     * Retrofit below reads.
     */
    @get:Rule
    val backend = Backend()
    private val context = RuntimeEnvironment.getApplication()
    private val db = DatabaseHelper(context)
    private val prefs = PreferencesStore(context)
    private val network = NetworkModule()
    // Built once the rule has pointed the base URL at the stand-in.
    private val retrofit by lazy { network.retrofit() }
    private val usersApi by lazy { network.provideUsersApi(retrofit) }
    private val categoriesApi by lazy { network.provideCategoriesApi(retrofit) }
    private val users by lazy { UserRepositoryImpl(usersApi, prefs, db) }
    private val budgets by lazy { BudgetRepository(network.provideBudgetsApi(retrofit), db, prefs) }
    private val budgetInteractor by lazy { BudgetInteractor(budgets, BudgetUserRepository(network.provideBudgetsApi(retrofit), db, prefs), users) }
    private val interactor by lazy { CategoryInteractor(CategoryRepositoryImpl(categoriesApi, prefs, db), budgets,
            OperationRepositoryImpl(network.provideOperationsApi(retrofit), prefs, db)) }

    @After
    fun tearDown() {
        // The helper is opened when the test instance is made, so each test closes its own.
        db.close()
    }

    /** Renames a category on the server only, as another member's device would. */
    private fun renameOnServer(budgetId: Int, categoryId: Int, name: String) {
        // The token is read from prefs when the call is made, the same store the user repository
        // holds. Type 1 and 3 match what createCategory was given, so only the name changes.
        categoriesApi.editCategory("Token ${prefs.token}", budgetId, categoryId,
                CategoryRequest(mapCategoryToRestCategory(name, 1, 3))).blockingGet()
    }

    @Test
    fun refreshedCategoriesReplaceTheLocalRowsOfThatBudgetOnly() {
        // Registration goes straight to the API; signIn then runs through the repository, so the
        // app's own sign-in path is what sets up the session.
        usersApi.register(RegisterRequest(UserReg("ann@example.com", "secret1", "en"))).blockingGet()
        users.signIn("ann@example.com", "secret1").blockingAwait()
        val home = budgetInteractor.createBudget("Home", 100.0).blockingGet().id
        val trip = budgetInteractor.createBudget("Trip", 50.0).blockingGet().id
        val food = interactor.createCategory("Food", 1, 3, home).blockingGet().id
        val taxi = interactor.createCategory("Taxi", 1, 3, trip).blockingGet().id
        // Both budgets are changed on the server, while the local rows still say Food and Taxi.
        renameOnServer(home, food, "Groceries")
        renameOnServer(trip, taxi, "Bus")

        // Fetching the home budget's categories returns the server's new name.
        assertEquals(listOf("Groceries"), interactor.getCategoriesByBudget(home).blockingGet().map { it.name })

        assertEquals(listOf("Groceries"), db.categoriesDao.getByBudget(home).map { it.name })
        // The trip row keeps its old name although the server now has Bus: only the budget that
        // was fetched is rewritten.
        assertEquals(listOf("Taxi"), db.categoriesDao.getByBudget(trip).map { it.name })
    }
}
