/*
 * Checks a fresh DatabaseHelper: that it creates the app's tables, that operations are selected by
 * budget and time range, and that the sync queue counts only entries without an error.
 */
package com.ixdafen.data.db

import com.ixdafen.data.db.model.OperationLocal
import com.ixdafen.data.db.model.SyncOperationLocal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.ixdafen.mybudget.AppTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class DatabaseHelperTest {
    private val db = DatabaseHelper(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    @Test
    fun createsEveryTable() {
        // containsAll lets any extra tables in sqlite_master pass.
        val cursor = db.readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)
        val tables = mutableSetOf<String>()
        while (cursor.moveToNext()) tables.add(cursor.getString(0))
        cursor.close()
        assertEquals(true, tables.containsAll(listOf("budgets", "operations", "sync_operations", "categories",
                "rules", "MonthSummary", "feedbacks", "BudgetUsers", "checks")))
    }

    @Test
    fun budgetRangeQueryReturnsOnlyThatBudgetAndRange() {
        val dao = db.operationDao
        // Lies on the range's lower end of 100 and is expected back, so that end is included.
        dao.create(OperationLocal(id = 1, budgetId = 1, value = -10.0, dateInSeconds = 100))
        dao.create(OperationLocal(id = 2, budgetId = 1, value = -20.0, dateInSeconds = 200))
        // 301 is one past the upper end of 300 and must be left out.
        dao.create(OperationLocal(id = 3, budgetId = 1, value = -30.0, dateInSeconds = 301))
        // Inside the range, but it belongs to budget 2.
        dao.create(OperationLocal(id = 4, budgetId = 2, value = -40.0, dateInSeconds = 200))

        // Sorted, since the query's order is not part of what is checked.
        val ids = dao.getByBudgetInRange(1, 100, 300).map { it.id }.sorted()

        assertEquals(listOf(1, 2), ids)
    }

    @Test
    fun countsOnlyUnfinishedSyncOperations() {
        val dao = db.syncOperationsDao
        dao.create(SyncOperationLocal(value = -5.0, budgetId = 1))
        dao.create(SyncOperationLocal(value = -6.0, budgetId = 1))
        // Marked with an error, so it is the one entry left out of the count of 3.
        dao.create(SyncOperationLocal(value = -7.0, budgetId = 1, error = true))

        assertEquals(2L, dao.countUnfinished())
    }
}
