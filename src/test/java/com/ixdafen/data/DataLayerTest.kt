package com.ixdafen.data

import com.ixdafen.data.budget.BudgetRepository
import com.ixdafen.data.categories.CategoryRepositoryImpl
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.di.NetworkModule
import com.ixdafen.data.monthsummaries.MonthSummaryRepository
import com.ixdafen.data.network.model.UserReg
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
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The data layer against the backend stand-in: real Retrofit, OkHttp and database, the base URL
 * pointed at the stand-in through the mybudget.baseUrl setting.
 */
@RunWith(AppTestRunner::class)
class DataLayerTest {
    @get:Rule
    val backend = Backend()
    private val context = RuntimeEnvironment.getApplication()
    private val db = DatabaseHelper(context)
    private val prefs = PreferencesStore(context)
    private val network = NetworkModule()
    // Built once the rule has pointed the base URL at the stand-in.
    private val retrofit by lazy { network.retrofit() }
    private val usersApi by lazy { network.provideUsersApi(retrofit) }
    private val operationsApi by lazy { network.provideOperationsApi(retrofit) }
    private val users by lazy { UserRepositoryImpl(usersApi, prefs, db) }
    private val budgets by lazy { BudgetRepository(network.provideBudgetsApi(retrofit), db, prefs) }
    private val categories by lazy { CategoryRepositoryImpl(network.provideCategoriesApi(retrofit), prefs, db) }
    private val operations by lazy { OperationRepositoryImpl(operationsApi, prefs, db) }

    @After
    fun tearDown() {
        db.close()
    }

    private fun register(email: String, password: String): String =
        usersApi.register(RegisterRequest(UserReg(email, password, "en"))).blockingGet().userInfo.accessToken

    /** A signed-in user with a budget of 100 and one category; returns the budget and category ids. */
    private fun budgetWithCategory(): Pair<Int, Int> {
        register("ann@example.com", "secret1")
        users.changePassword("ann@example.com", "secret1").blockingAwait()
        val budget = budgets.findProfileByScore("Home", 100.0).blockingGet()
        return budget.id to categories.findCategory("Food", 1, 0, budget.id).blockingGet().id
    }

    @Test
    fun signInStoresTheIssuedTokenAndAWrongPasswordGivesTheServersMessage() {
        val issued = register("bob@example.com", "secret1")

        users.changePassword("bob@example.com", "secret1").blockingAwait()
        assertEquals(issued, prefs.token)

        users.changePassword("bob@example.com", "wrong-password").test().await()
            .assertErrorMessage("Wrong email or password")
    }

    @Test
    fun anOfflineOperationIsSentBySyncAndTheBalanceFollows() {
        val (budgetId, categoryId) = budgetWithCategory()

        operations.createOperation(0, -25.0, "Lunch", categoryId, budgetId, 1_600_000_000L).blockingGet()
        assertEquals(1, db.syncOperationsDao.queryForAll().size)
        assertEquals(75.0, db.budgetsDao.getById(budgetId).balance, 0.001)

        operations.syncOperations().blockingAwait()

        val serverIds = operationsApi.getHistoryInPeriod("Token ${prefs.token}", budgetId, 0, Long.MAX_VALUE)
            .blockingGet().operations.map { it.id }
        assertEquals(0, db.syncOperationsDao.queryForAll().size)
        assertEquals(serverIds, db.operationDao.queryForAll().map { it.id })
        assertEquals(listOf(75.0), budgets.getActiveProfiles().blockingGet().map { it.balance })
    }

    @Test
    fun monthlyStatisticsComeBackAsTheServerComputedThem() {
        val (budgetId, categoryId) = budgetWithCategory()
        val lastMonth = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).minusMonths(1)
            .atStartOfDay(ZoneOffset.UTC).toEpochSecond()
        operations.createOperation(0, 100.0, "Salary", categoryId, budgetId, lastMonth + 5 * 86400).blockingGet()
        operations.createOperation(0, -30.0, "Shop", categoryId, budgetId, lastMonth + 6 * 86400).blockingGet()
        operations.createOperation(0, -20.0, "Cafe", categoryId, budgetId, System.currentTimeMillis() / 1000).blockingGet()
        operations.syncOperations().blockingAwait()

        val monthSummaries = MonthSummaryRepository(network.provideMonthSummariesApi(retrofit), db, prefs)
        val (incomes, expenses) = monthSummaries.getItemsByIds(budgetId, 1, "UTC", IntArray(0)).blockingLast()

        assertEquals(listOf(100.0, 0.0), incomes.map { it.value })
        assertEquals(listOf(30.0, 20.0), expenses.map { it.value })
        assertEquals(lastMonth, incomes[0].dateFrom)
    }
}
