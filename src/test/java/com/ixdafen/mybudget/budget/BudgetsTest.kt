/*
 * Drives the budget screens end to end against the test server held by the Backend rule. Each test
 * seeds data through backend.call, opens or reopens the main screen and works the views under
 * Robolectric. It then checks the views, the server and the stored preferences. The private
 * helpers post budgets, categories and operations as JSON, read budgets back through Gson, and
 * read figures off the home tiles, the period block and the budget list rows. Waits are blocks
 * passed to awaitMain that yield null until the wanted state is on screen, so assertions run after
 * the asynchronous loads land.
 */
package com.ixdafen.mybudget.budget

import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.call
import com.ixdafen.mybudget.chooseBudget
import com.ixdafen.mybudget.feature.budget.activity.CreateBudgetActivity
import com.ixdafen.mybudget.feature.budget.activity.EditBudgetActivity
import com.ixdafen.mybudget.feature.budgets.BudgetListItem
import com.ixdafen.mybudget.feature.budgets.BudgetsFragment
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment2
import com.ixdafen.mybudget.feature.categories.main.CategoryGridItem
import com.ixdafen.mybudget.feature.categories.main.CategoryListFragment
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.makePro
import com.ixdafen.mybudget.next
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.mybudget.reopenApp
import com.ixdafen.pro.details.ProDetailsActivity
import kotlinx.android.synthetic.main.fragment_budgets.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Budgets: the home screen, switching, the list, creating, renaming and deleting. */
@RunWith(AppTestRunner::class)
class BudgetsTest {
    @get:Rule
    val backend = Backend()

    private val prefs get() = MainApp.component.preferences()

    @Test
    fun theHomeScreenShowsTheBalanceAndEachCategorysValueForTheMonthOrTheWeek() {
        mainScreenWithBudget("Home", "100")
        // The settings: weeks start today, months five days ago.
        val now = Calendar.getInstance()
        // Calendar numbers weekdays from Sunday as 1 to Saturday as 7, so the week begins on
        // today's weekday and yesterday falls in the previous week.
        prefs.weekStartPeriod = now.get(Calendar.DAY_OF_WEEK)
        // Example: on the 20th, five days back is the 15th, and 14 is stored; on the 3rd the step
        // back crosses into the previous month and a late day of that month results.
        prefs.monthStart = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -5) }.get(Calendar.DAY_OF_MONTH) - 1
        val budget = prefs.observeDefaultBudgetId().blockingFirst()
        // Type 1 lands on the expense page and type 0 on the income page, as the two tile maps
        // below show.
        val food = addCategory(budget, "Food", 1)
        val salary = addCategory(budget, "Salary", 0)
        // The server takes user_timestamp in seconds, hence the division of the millisecond clock.
        val seconds = now.timeInMillis / 1000
        addOperation(budget, food, -30, seconds)
        // One day earlier: inside the month that began five days ago, outside the week that began
        // today.
        addOperation(budget, food, -20, seconds - 24 * 3600)
        addOperation(budget, salary, 200, seconds)

        // The home page comes from a freshly reopened main screen so it loads the settings and
        // server data set above.
        val home = homeOf(reopenApp())
        val expenses = home.childFragmentManager.fragments.first { it is CategoriesMainFragment }
        val incomes = home.childFragmentManager.fragments.first { it is CategoryListFragment }
        // Month totals: the food expenses 30 + 20 give 50; the wait ends only once the tiles show
        // exactly that map.
        awaitMain { tiles(expenses).takeIf { it == mapOf("Food" to "50") } }
        assertEquals(mapOf("Salary" to "200"), tiles(incomes))
        // Starting balance 100 plus the 200 salary minus 50 spent gives 250; only the text before
        // the first space is kept.
        assertEquals("250", home.view!!.findViewById<TextView>(R.id.balanceTv).text.split(" ")[0])
        assertEquals("50", text(expenses, R.id.valueTv))
        assertEquals(home.getString(R.string.main_period_month), text(expenses, R.id.periodTv))

        expenses.view!!.findViewById<View>(R.id.periodValue).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The second entry of the period list, which the checks below show is the week.
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // With the week starting today, only today's 30 counts and yesterday's 20 drops out.
        awaitMain { tiles(expenses).takeIf { it == mapOf("Food" to "30") } }
        assertEquals("30", text(expenses, R.id.valueTv))
        // The period is one setting shared by both pages, so the income page switches too and the
        // choice is stored as "week".
        assertEquals(home.getString(R.string.main_period_week), text(incomes, R.id.periodTv))
        assertEquals("week", prefs.historyPeriod)
    }

    @Test
    fun aUserWithTwoBudgetsSwitchesToTheOtherInTheDrawer() {
        mainScreenWithBudget("Home", "100")
        val trip = addBudget("Trip", 40)
        val main = reopenApp()

        main.chooseBudget("Trip")

        // The frame's fragment is replaced after the choice; the wait ends once the home page
        // bound to the new budget id is there.
        val home = awaitMain { homeOf(main).takeIf { it.arguments!!.getInt("budget") == trip } }
        assertEquals(trip, prefs.observeDefaultBudgetId().blockingFirst())
        assertEquals("Trip", main.findViewById<TextView>(R.id.toolbar_title).text)
        // The balance text is empty until the budget loads, so it is awaited before the figure is
        // taken.
        assertEquals("40", awaitMain { home.view!!.findViewById<TextView>(R.id.balanceTv).text.takeIf { it.isNotEmpty() } }.split(" ")[0])
    }

    @Test
    fun theBudgetListShowsEveryBudgetAndMarksTheCurrentOne() {
        mainScreenWithBudget("Home", "100")
        addBudget("Trip", 40)

        val list = reopenApp().openDrawerItem(R.id.budgetsItem, BudgetsFragment::class.java)

        // Each row reads as name, balance figure and description; the default budget is the one
        // marked current.
        assertEquals(listOf("Home 100 Current budget", "Trip 40 Additional"),
            awaitMain { rows(list).map { it.text() }.takeIf { it.size == 2 } })
    }

    @Test
    fun anExtraBudgetOpensTheProOfferForFreeUsersAndIsCreatedForProUsers() {
        val main = mainScreenWithBudget("Home", "100", email = "new@example.com")
        val list = main.openDrawerItem(R.id.budgetsItem, BudgetsFragment::class.java)

        list.addFab.performClick()
        // A free user's tap only starts the Pro offer screen, read from the shadow's record of
        // started activities.
        assertEquals(ProDetailsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        backend.makePro("new@example.com", main)
        list.addFab.performClick()
        val create = next(main, CreateBudgetActivity::class.java)
        create.findViewById<EditText>(R.id.nameEt).setText("Trip")
        create.findViewById<EditText>(R.id.balanceEt).setText("500.5")
        create.findViewById<View>(R.id.createBtn).performClick()

        awaitMain { create.isFinishing.takeIf { it } }
        // Gson maps JSON numbers to Double when reading into a Map, so the balance compares as
        // 500.5 and the id is cast to Double before toInt.
        val trip = budgets().single { it["name"] == "Trip" }
        assertEquals(500.5, trip["balance"])
        // Creating a budget also makes it the default one.
        assertEquals((trip["id"] as Double).toInt(), prefs.observeDefaultBudgetId().blockingFirst())
    }

    @Test
    fun aBudgetIsRenamedThenDeletedFromTheBudgetList() {
        mainScreenWithBudget("Home", "100")
        addBudget("Trip", 40)
        val main = reopenApp()
        val list = main.openDrawerItem(R.id.budgetsItem, BudgetsFragment::class.java)
        // The wait ends once a laid-out row starts with "Trip"; this same row view is tapped again
        // later.
        val trip = awaitMain { rows(list).firstOrNull { it.text().startsWith("Trip") } }

        trip.performClick()
        val edit = next(main, EditBudgetActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.nameEt)
        assertEquals("Trip", name.text.toString())
        name.setText("Holiday")
        edit.findViewById<View>(R.id.saveBtn).performClick()
        awaitMain { edit.isFinishing.takeIf { it } }
        assertEquals(listOf("Home", "Holiday"), budgets().map { it["name"] })

        trip.performClick()
        val again = next(main, EditBudgetActivity::class.java)
        // Deleting goes through the toolbar menu and then a confirmation dialog whose positive
        // button is pressed.
        again.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_delete, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { again.isFinishing.takeIf { it } }
        assertEquals(listOf("Home"), budgets().map { it["name"] })
    }

    /**
     * Names are put into the JSON unescaped, so they must not contain quotes or backslashes; the
     * new budget's id is returned.
     */
    private fun addBudget(name: String, balance: Int) =
        backend.call("POST", "budgets", """{"budget":{"name":"$name","balance":$balance}}""")!!.asJsonObject["id"].asInt

    private fun addCategory(budget: Int, name: String, type: Int) =
        backend.call("POST", "budgets/$budget/categories", """{"category":{"name":"$name","type":$type,"image_id":1}}""")!!
            .asJsonObject["id"].asInt

    /**
     * The sum carries the sign: negative for spending, positive for income.
     */
    private fun addOperation(budget: Int, category: Int, sum: Int, seconds: Long) =
        backend.call("POST", "budgets/$budget/categories/$category/operations",
            """{"operation":{"sum":$sum,"name":"","user_timestamp":$seconds}}""")

    /** The budgets as the server keeps them for the app's user. */
    @Suppress("UNCHECKED_CAST")
    private fun budgets() = (backend.call("GET", "budgets")!!.asJsonArray).map {
        com.google.gson.Gson().fromJson(it, Map::class.java) as Map<String, Any>
    }

    /**
     * Waits until the main frame holds the home page with its view created, since callers read
     * views from it.
     */
    private fun homeOf(main: MainActivity) =
        awaitMain { (main.supportFragmentManager.findFragmentById(R.id.frame) as? CategoriesMainFragment2)?.takeIf { it.view != null } }

    /** A home page's category tiles: name to the value's figures. */
    private fun tiles(page: Fragment): Map<String, String> {
        // Only children the RecyclerView has laid out are seen, so tiles scrolled out of view are
        // missing from the map.
        val grid = page.view!!.findViewById<RecyclerView>(R.id.categoriesGridView)
        // Children that are not CategoryGridItem are skipped; each value keeps only the text
        // before its first space.
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filterIsInstance<CategoryGridItem>()
            .associate { it.findViewById<TextView>(R.id.nameTv).text.toString() to it.findViewById<TextView>(R.id.valueTv).text.split(" ")[0] }
    }

    /**
     * Both the value and the period texts are looked up inside the page's periodValue block, not
     * inside a tile.
     */
    private fun text(page: Fragment, id: Int) = page.view!!.findViewById<View>(R.id.periodValue).findViewById<TextView>(id).text.toString()

    /**
     * Every laid-out child is cast to BudgetListItem, so any other kind of row would make this
     * throw.
     */
    private fun rows(list: BudgetsFragment) = (0 until list.budgetsListView.childCount).map { list.budgetsListView.getChildAt(it) as BudgetListItem }

    private fun BudgetListItem.text(): String {
        fun text(id: Int) = findViewById<TextView>(id).text.toString()
        // Example: name "Home", a balance text whose first word is "100" and description "Current
        // budget" give "Home 100 Current budget".
        return "${text(R.id.nameTv)} ${text(R.id.balanceTv).split(" ")[0]} ${text(R.id.descriptionTv)}"
    }
}
