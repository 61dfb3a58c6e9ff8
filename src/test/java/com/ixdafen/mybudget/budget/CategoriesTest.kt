/*
 * Exercises the category screens against the Backend rule's server. Categories are posted straight
 * to the server. The tests then drive the drawer's category list, the home page's add tile and the
 * edit screen, and check the server's copy. categoryList and row find views by their texts and
 * wait for a given name, so every check follows the list's asynchronous load. As the list test
 * shows, type 1 categories appear as expenses and type 0 as incomes.
 */
package com.ixdafen.mybudget.budget

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.budgetId
import com.ixdafen.mybudget.call
import com.ixdafen.mybudget.feature.categories.list.CategoriesFragment
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment
import com.ixdafen.mybudget.feature.categories.main.CategoriesMainFragment2
import com.ixdafen.mybudget.feature.category.create.CreateCategoryActivity
import com.ixdafen.mybudget.feature.category.edit.EditCategoryActivity
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.next
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.mybudget.texts
import com.ixdafen.pro.details.ProDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Categories: the list, creating one, editing and deleting one. */
@RunWith(AppTestRunner::class)
class CategoriesTest {
    @get:Rule
    val backend = Backend()

    /**
     * Posts to the app user's current budget; the name goes into the JSON unescaped.
     */
    private fun serverCategory(name: String, type: Int, imageId: Int) =
        backend.call("POST", "budgets/${backend.budgetId()}/categories", """{"category":{"name":"$name","type":$type,"image_id":$imageId}}""")

    private fun serverCategories() = backend.call("GET", "budgets/${backend.budgetId()}/categories")!!.asJsonArray.map { it.asJsonObject }

    /** The categories list from the drawer, once it shows [name]. */
    private fun categoryList(main: MainActivity, name: String): RecyclerView {
        // The drawer item is opened on every call, so each call gets a freshly loaded list.
        val list = main.openDrawerItem(R.id.categoriesItem, CategoriesFragment::class.java).view!!
            .findViewById<RecyclerView>(R.id.categoriesListView)
        awaitMain { texts(list).takeIf { name in it } }
        return list
    }

    /**
     * Only laid-out rows are searched, and first throws when none shows the name.
     */
    private fun row(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }

    @Test
    fun theListShowsTheServersCategoriesAsExpensesThenIncomes() {
        val main = mainScreenWithBudget()
        serverCategory("Salary", 0, 60)
        serverCategory("Food", 1, 2)

        // Server order is Salary then Food, but the list groups by type under two headers:
        // expenses first, then incomes.
        assertEquals(listOf("Expenses", "Food", "Incomes", "Salary"), texts(categoryList(main, "Salary")))
    }

    @Test
    fun theHomeAddTileCreatesAnExpenseCategoryWithTheChosenIcon() {
        val main = mainScreenWithBudget()
        val home = awaitMain { main.supportFragmentManager.findFragmentById(R.id.frame) as? CategoriesMainFragment2 }
        val expenses = awaitMain { home.childFragmentManager.fragments.filterIsInstance<CategoriesMainFragment>().firstOrNull()?.view }
        // Child 0 of the expense grid is taken as the add tile; the wait covers the grid being
        // laid out.
        val addTile = awaitMain { expenses.findViewById<RecyclerView>(R.id.categoriesGridView).getChildAt(0) }
        addTile.performClick()

        val create = next(main, CreateCategoryActivity::class.java)
        create.findViewById<EditText>(R.id.nameEt).setText("Food")
        awaitMain { create.findViewById<RecyclerView>(R.id.iconsListView).getChildAt(1) }.performClick() // the second icon, id 2
        shadowOf(create).clickMenuItem(R.id.menu_accept)
        awaitMain { create.isFinishing.takeIf { it } }

        val saved = serverCategories().single()
        // Created from the expense page, the category gets type 1 along with the chosen icon's id.
        assertEquals(listOf("Food", 1, 2), listOf(saved["name"].asString, saved["type"].asInt, saved["image_id"].asInt))
    }

    @Test
    fun aFreeUserWithMoreThanTenCategoriesIsOfferedProInsteadOfANewOne() {
        val main = mainScreenWithBudget()
        serverCategory("Salary", 0, 60)
        // With Salary this makes ten categories on the server.
        for (i in 1..9) serverCategory("Category $i", 1, 1)
        /** The list's add button, tapped once the list holds [rows] rows, headers included. */
        fun addFromList(rows: Int) {
            val list = categoryList(main, "Category 1")
            // Waits until the adapter count matches, so the tap is judged against the latest
            // count; the add button sits in the list's parent, not in the list.
            awaitMain { list.adapter?.itemCount?.takeIf { it == rows } }
            (list.parent as View).findViewById<View>(R.id.addCategoryFab).performClick()
        }

        // Ten categories plus the two headers give 12 rows; at ten the create screen still opens,
        // and it is closed again.
        addFromList(12)
        next(main, CreateCategoryActivity::class.java).finish()

        serverCategory("Category 10", 1, 1)
        // An eleventh category gives 13 rows, and now the Pro offer opens instead.
        addFromList(13)
        next(main, ProDetailsActivity::class.java)
    }

    @Test
    fun aCategoryFromTheListIsRenamedAndAnotherDeleted() {
        val main = mainScreenWithBudget()
        serverCategory("Food", 1, 2)
        serverCategory("Taxi", 1, 27)
        val list = categoryList(main, "Taxi")

        row(list, "Food").performClick()
        val edit = next(main, EditCategoryActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.nameEt)
        // Waits until the screen has filled the field with the current name, so the new name is
        // typed over the loaded one.
        awaitMain { name.text.toString().takeIf { it == "Food" } }
        name.setText("Groceries")
        shadowOf(edit).clickMenuItem(R.id.menu_accept)
        awaitMain { edit.isFinishing.takeIf { it } }

        row(list, "Taxi").performClick()
        val delete = next(main, EditCategoryActivity::class.java)
        awaitMain { delete.findViewById<EditText>(R.id.nameEt).text.toString().takeIf { it == "Taxi" } }
        shadowOf(delete).clickMenuItem(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { delete.isFinishing.takeIf { it } }

        val kept = serverCategories().single()
        // Only the renamed category is left, and it keeps icon id 2 through the rename.
        assertEquals(listOf("Groceries", 2), listOf(kept["name"].asString, kept["image_id"].asInt))
    }
}
