/*
 * Covers money operations end to end. An expense is typed on the operation screen's keypad and
 * kept in the device database as pending. A service later sends it to the server, while history
 * screens show both server and pending operations. Tests compare the screens, the local tables
 * read through DatabaseHelper (pending operations, synced ones and the budget balance) and the
 * Backend rule's server. The helpers chain: homeTiles reopens the home page, operationScreen taps
 * a tile, type enters a sum and waits for the screen to close, and expense combines them.
 * historyWithPendingAndSynced builds the shared start for the edit and delete tests.
 */
package com.ixdafen.mybudget.budget

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.budgetId
import com.ixdafen.mybudget.call
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment2
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.operation.create.CreateOperationActivity
import com.ixdafen.mybudget.feature.operation.edit.EditOperationActivity
import com.ixdafen.mybudget.feature.operations.all.AllOperationsFragment
import com.ixdafen.mybudget.feature.operations.category.CategoryOperationsActivity
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.next
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.mybudget.runService
import com.ixdafen.mybudget.service.CheckProVersionService
import com.ixdafen.mybudget.service.CreateOperationService
import com.ixdafen.mybudget.texts
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Operations: adding one, the history, a category's history, editing and deleting, the sync. */
@RunWith(AppTestRunner::class)
class OperationsTest {
    @get:Rule
    val backend = Backend()

    /**
     * Position i holds the key for digit i, so a character c maps to digits[c - '0'], e.g. '2' to
     * R.id.two.
     */
    private val digits = listOf(R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine)

    /**
     * The balance of the first budget the server lists for the app's user.
     */
    private fun serverBalance() = backend.call("GET", "budgets")!!.asJsonArray[0].asJsonObject["balance"].asDouble

    private fun serverOperations() = backend.call("GET", "budgets/${backend.budgetId()}/operations")!!.asJsonArray.map { it.asJsonObject }

    /**
     * Every category made here is an expense (type 1) with icon 2; its id is returned.
     */
    private fun serverCategory(name: String) =
        backend.call("POST", "budgets/${backend.budgetId()}/categories", """{"category":{"name":"$name","type":1,"image_id":2}}""")!!.asJsonObject["id"].asInt

    /** An operation made on another device a minute ago. */
    private fun serverOperation(categoryId: Int, sum: Double, name: String) = backend.call("POST",
        "budgets/${backend.budgetId()}/categories/$categoryId/operations",
        """{"operation":{"sum":$sum,"name":"$name","user_timestamp":${System.currentTimeMillis() / 1000 - 60}}}""")

    /**
     * Waits until a laid-out child shows the text; children out of view are not searched.
     */
    private fun row(list: RecyclerView, text: String): View =
        awaitMain { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) } }

    /** The home screen chosen again from the drawer, once its expense tiles show [names]. */
    private fun homeTiles(main: MainActivity, vararg names: String): RecyclerView {
        // Choosing home from the drawer again rebuilds it, so categories posted after start-up
        // show up as tiles.
        val home = main.openDrawerItem(R.id.homeItem, CategoriesMainFragment2::class.java)
        val page = awaitMain { home.childFragmentManager.fragments.filterIsInstance<CategoriesMainFragment>().firstOrNull()?.view }
        val tiles = page.findViewById<RecyclerView>(R.id.categoriesGridView)
        awaitMain { texts(tiles).takeIf { it.containsAll(names.toList()) } }
        return tiles
    }

    /** The screen that the home tile [category] opens, once the category is in. */
    private fun operationScreen(main: MainActivity, tiles: RecyclerView, category: String): CreateOperationActivity {
        row(tiles, category).performClick()
        val create = next(main, CreateOperationActivity::class.java)
        // Waits until the whole window shows the category name, meaning the screen has loaded its
        // category.
        awaitMain { texts(create.window.decorView).takeIf { category in it } }
        return create
    }

    /** [sum] typed on the keyboard of [screen], then its action key. */
    private fun type(screen: android.app.Activity, sum: String) {
        // Only the characters 0 to 9 map onto keys; any other character gives an index outside the
        // list and throws.
        sum.forEach { screen.findViewById<View>(digits[it - '0']).performClick() }
        screen.findViewById<View>(R.id.actionBtn).performClick()
        // The action key saves and closes the screen; the wait ends once it is finishing.
        awaitMain { screen.isFinishing.takeIf { it } }
    }

    /** An expense of [sum] with [comment], added from the home tile [category]: saved on the device, not yet sent. */
    private fun expense(main: MainActivity, tiles: RecyclerView, category: String, sum: String, comment: String) {
        val create = operationScreen(main, tiles, category)
        // The comment is filled in before typing, because the action key closes the screen.
        create.findViewById<EditText>(R.id.commentEt).setText(comment)
        type(create, sum)
    }

    @Test
    fun anExpenseTypedOnTheKeyboardIsKeptOfflineThenSentAndTheBalanceFollows() {
        val main = mainScreenWithBudget(balance = "1000")
        serverCategory("Food")
        expense(main, homeTiles(main, "Food"), "Food", "250", "Lunch")

        val db = DatabaseHelper(main)
        // The sum is typed as 250 but stored negative, since the category is an expense.
        assertEquals(listOf(-250.0 to "Lunch"), db.syncOperationsDao.queryForAll().map { it.value to it.comment })
        // The local balance drops at once, 1000 - 250 = 750, before anything reaches the server.
        assertEquals(750.0, db.budgetsDao.getById(backend.budgetId()).balance, 0.001)

        runService(CreateOperationService::class.java)

        assertEquals(listOf(-250.0 to "Lunch"), serverOperations().map { it["sum"].asDouble to it["name"].asString })
        assertEquals(750.0, serverBalance(), 0.001)
        // After sending, the pending table is empty and the synced table holds the one operation.
        assertEquals(listOf(0L, 1L), listOf(db.syncOperationsDao.countOf(), db.operationDao.countOf()))
    }

    @Test
    fun theHistoryShowsTheServersAndThePendingOperationsOfThePeriodByDay() {
        val main = mainScreenWithBudget()
        serverOperation(serverCategory("Food"), -40.0, "Coffee")
        expense(main, homeTiles(main, "Food"), "Food", "250", "Lunch")

        val history = main.openDrawerItem(R.id.historyItem, AllOperationsFragment::class.java).view!!
            .findViewById<RecyclerView>(R.id.operationsListView)
        val shown = awaitMain { texts(history).takeIf { it.containsAll(listOf("Lunch", "Coffee")) } }
        val today = main.getString(R.string.today)
        // Each text is cut at its first comma and all but the three expected texts are dropped,
        // leaving today's header, then the pending Lunch, then the server's Coffee.
        assertEquals(listOf(today, "Lunch", "Coffee"), shown.map { it.substringBefore(",") }.filter { it in setOf(today, "Lunch", "Coffee") })
    }

    @Test
    fun theCategoryHistoryFromTheOperationScreenShowsThatCategorysOperations() {
        val main = mainScreenWithBudget()
        serverOperation(serverCategory("Food"), -40.0, "Coffee")
        serverOperation(serverCategory("Taxi"), -300.0, "Ride")
        val create = operationScreen(main, homeTiles(main, "Food", "Taxi"), "Food")

        shadowOf(create).clickMenuItem(R.id.menu_history)

        val history = next(create, CategoryOperationsActivity::class.java).findViewById<RecyclerView>(R.id.operationsListView)
        val shown = awaitMain { texts(history).takeIf { "Coffee" in it } }
        // Only Food's name and its operation are shown; Taxi and its ride are absent.
        assertEquals(listOf("Food", "Coffee"), shown.filter { it in setOf("Food", "Coffee", "Taxi", "Ride") })
    }

    /** The history row [comment] opened: its edit screen. */
    private fun editScreen(main: MainActivity, history: RecyclerView, comment: String): EditOperationActivity {
        row(history, comment).performClick()
        return next(main, EditOperationActivity::class.java)
    }

    /** A budget of 1000 with a synced "Coffee" (-40) and a pending "Lunch" (-250): the main screen and its history list. */
    private fun historyWithPendingAndSynced(): Pair<MainActivity, RecyclerView> {
        val main = mainScreenWithBudget(balance = "1000")
        serverOperation(serverCategory("Food"), -40.0, "Coffee")
        expense(main, homeTiles(main, "Food"), "Food", "250", "Lunch")
        val history = main.openDrawerItem(R.id.historyItem, AllOperationsFragment::class.java).view!!
            .findViewById<RecyclerView>(R.id.operationsListView)
        return main to history
    }

    @Test
    fun aPendingOperationIsEditedOnTheDeviceAndASyncedOneOnTheServer() {
        val (main, history) = historyWithPendingAndSynced()
        val db = DatabaseHelper(main)
        // Read after setup, so the checks below compare differences from it.
        val balance = db.budgetsDao.getById(backend.budgetId()).balance

        val pending = editScreen(main, history, "Lunch")
        // A long press on backspace clears the shown sum, as the -300 and -60 below show, so the
        // new digits replace the old amount.
        pending.findViewById<View>(R.id.backspaceTv).performLongClick()
        type(pending, "300")
        val synced = editScreen(main, history, "Coffee")
        synced.findViewById<View>(R.id.backspaceTv).performLongClick()
        type(synced, "60")

        // The pending operation is changed in place on the device and the synced one on the
        // server; neither moves to the other place.
        assertEquals(listOf(-300.0 to "Lunch"), db.syncOperationsDao.queryForAll().map { it.value to it.comment })
        assertEquals(listOf(-60.0 to "Coffee"), serverOperations().map { it["sum"].asDouble to it["name"].asString })
        // Lunch grows from 250 to 300 and Coffee from 40 to 60, so the local balance drops by
        // another 50 + 20.
        assertEquals(balance - 50 - 20, db.budgetsDao.getById(backend.budgetId()).balance, 0.001)
    }

    @Test
    fun aPendingOperationIsDeletedOnTheDeviceAndASyncedOneOnTheServer() {
        val (main, history) = historyWithPendingAndSynced()
        val db = DatabaseHelper(main)
        val balance = db.budgetsDao.getById(backend.budgetId()).balance

        for (comment in listOf("Lunch", "Coffee")) {
            val edit = editScreen(main, history, comment)
            shadowOf(edit).clickMenuItem(R.id.menu_delete)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            awaitMain { edit.isFinishing.takeIf { it } }
        }

        assertEquals(listOf(0L, 0L), listOf(db.syncOperationsDao.countOf(), serverOperations().size.toLong()))
        // Deleting refunds both amounts locally, 250 + 40.
        assertEquals(balance + 250 + 40, db.budgetsDao.getById(backend.budgetId()).balance, 0.001)
        // Lunch never reached the server, and deleting Coffee there undoes its -40, so the server
        // is back at the starting 1000.
        assertEquals(1000.0, serverBalance(), 0.001)
    }

    @Test
    fun anOperationLeftPendingIsSentByTheSyncThatTheMainScreenStarts() {
        val main = mainScreenWithBudget(balance = "1000")
        serverCategory("Food")
        expense(main, homeTiles(main, "Food"), "Food", "250", "Lunch")
        // The device is online: its network is connected and validated, the sync's constraint.
        val connectivity = main.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Marks the active network as having validated internet access.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)

        // Only this service is run; the checks below show that the pending operation gets sent
        // once the network counts as online.
        runService(CheckProVersionService::class.java)

        // The send is asynchronous, so the server is polled until it holds an operation.
        val sent = awaitMain { serverOperations().takeIf { it.isNotEmpty() } }
        assertEquals(listOf(-250.0 to "Lunch"), sent.map { it["sum"].asDouble to it["name"].asString })
        assertEquals(0L, DatabaseHelper(main).syncOperationsDao.countOf())
    }
}
