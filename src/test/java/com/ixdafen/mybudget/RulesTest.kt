/*
 * Drives the rules screens of a signed-in app against the Backend rule's server and checks the
 * results both on screen and through the server's periodic_rules endpoint. Each test builds the
 * main screen and seeds a budget with one category, as another device would. It then either posts
 * rules straight to the server with postRule, or creates and edits them through CreateRuleActivity
 * and EditRuleActivity. Screen lookups go through awaitMain, whose blocks return null until the
 * wanted state appears, so each step waits for the app's background work before the next one runs.
 */
package com.ixdafen.mybudget

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.ixdafen.mybudget.feature.rule.create.CreateRuleActivity
import com.ixdafen.mybudget.feature.rule.edit.EditRuleActivity
import com.ixdafen.mybudget.feature.rules.RulesFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Periodic rules: the drawer's rules list, creating, editing and deleting a rule. */
@RunWith(AppTestRunner::class)
class RulesTest {
    /**
     * JUnit rule; rulesOnServer and postRule reach the server through it.
     */
    @get:Rule
    val backend = Backend()

    /** Monday = 1 ... Sunday = 7, as rules count. */
    private fun Calendar.ruleWeekDay() = (get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    /**
     * Reads the budget's rules back from the server. The !! fails the test if the call yields
     * null, and each element is cast to JsonObject for field lookups.
     */
    private fun rulesOnServer(budget: Int) = backend.call("GET", "budgets/$budget/periodic_rules")!!.asJsonArray.map { it as JsonObject }

    /**
     * Wraps the fields as {"periodic_rule":{...}} and appends timezone UTC, so json must be
     * comma-joined fields without braces, as the callers pass them.
     */
    private fun postRule(budget: Int, category: Int, json: String) =
        backend.call("POST", "budgets/$budget/categories/$category/periodic_rules", """{"periodic_rule":{$json,"timezone":"UTC"}}""")

    /**
     * Opens the rules item from the drawer and returns its list; the !! throws if the fragment has
     * no view yet.
     */
    private fun rulesList(main: com.ixdafen.mybudget.feature.main.MainActivity): RecyclerView =
        main.openDrawerItem(R.id.rulesItem, RulesFragment::class.java).view!!.findViewById(R.id.rulesListView)

    @Test
    fun theRulesListShowsWeeklyThenMonthlyRulesWithTheirDays() {
        val main = mainScreenWithBudget()
        val (budget, categories) = backend.madeElsewhere(main, listOf("Home" to 1))
        // Rent is monthly on day 5 and Cleaning weekly on day 3. Each rule sends both day fields,
        // but only the one for its own period appears in the expected texts.
        postRule(budget, categories[0], """"name":"Rent","sum":-500,"is_monthly":true,"is_weekly":false,"day_of_month":5,"day_of_week":1""")
        postRule(budget, categories[0], """"name":"Cleaning","sum":-40,"is_monthly":false,"is_weekly":true,"day_of_week":3,"day_of_month":1""")

        val list = rulesList(main)

        // The weekly section comes first, then the monthly one. Cleaning's day 3 is index 2 of
        // rule_description_week_type_days, so the days count from 1 and the array from 0. Rent
        // shows rule_description_month_type with 5.
        val expected = listOf(main.getString(R.string.weekly_operations), "Cleaning",
            main.resources.getStringArray(R.array.rule_description_week_type_days)[2],
            main.getString(R.string.monthly_operations), "Rent", main.getString(R.string.rule_description_month_type, 5))
        // Keeps only the expected texts, in screen order, and waits until all six are present, so
        // the assertion checks their order and not just their presence.
        assertEquals(expected, awaitMain { texts(list).filter { it in expected }.takeIf { it.size == expected.size } })
    }

    @Test
    fun aMonthlyRuleCreatedForAChosenDayIsMonthlyOnThatDayOnTheServer() {
        val main = mainScreenWithBudget()
        val (budget, categories) = backend.madeElsewhere(main, listOf("Home" to 1))
        val rules = main.openDrawerItem(R.id.rulesItem, RulesFragment::class.java)
        // Waits until the create button is shown before clicking it.
        awaitMain { rules.view!!.findViewById<View>(R.id.createRuleBtn).takeIf { it.isShown } }.performClick()
        val create = next(main, CreateRuleActivity::class.java)
        // The category spinner's adapter appears once the categories have loaded; the form is
        // filled only after that.
        awaitMain { create.findViewById<android.widget.Spinner>(R.id.categorySpinner).adapter }

        create.findViewById<TextView>(R.id.nameEt).text = "Rent"
        create.findViewById<TextView>(R.id.valueEt).text = "500"
        // Clicking the date opens a DatePickerDialog, which is picked up below as the latest
        // dialog.
        create.findViewById<View>(R.id.dateTv).performClick()
        // Next month's 20th: no day of the week shares its number.
        val day = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 20) }
        val picker = awaitMain { ShadowDialog.getLatestDialog() as DatePickerDialog? }
        picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper so the picked date reaches the form before Create is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        create.findViewById<View>(R.id.createBtn).performClick()
        // The screen finishing marks the save as done; the toast and server checks follow it.
        awaitMain { create.isFinishing.takeIf { it } }

        assertEquals(main.getString(R.string.rule_created, "Rent"), ShadowToast.getTextOfLatestToast())
        val rule = rulesOnServer(budget).single()
        // The 500 typed in comes back as -500.0, and day_of_month is the picked 20th.
        assertEquals(listOf(true, false, day[Calendar.DAY_OF_MONTH], -500.0, categories[0]),
            listOf(rule["is_monthly"].asBoolean, rule["is_weekly"].asBoolean, rule["day_of_month"].asInt,
                rule["sum"].asDouble, rule["category_id"].asInt))
    }

    @Test
    fun aMonthlyRuleEditedToWeeklyIsWeeklyOnTheServerThenDeleted() {
        val main = mainScreenWithBudget()
        val (budget, categories) = backend.madeElsewhere(main, listOf("Home" to 1))
        postRule(budget, categories[0], """"name":"Rent","sum":-500,"is_monthly":true,"is_weekly":false,"day_of_month":5,"day_of_week":1""")
        val list = rulesList(main)
        // Position 1, because position 0 holds the monthly section heading, the order the first
        // test checks.
        awaitMain { list.findViewHolderForAdapterPosition(1)?.itemView }.performClick()
        val edit = next(main, EditRuleActivity::class.java)
        awaitMain { edit.findViewById<TextView>(R.id.nameEt).text.toString().takeIf { it == "Rent" } }

        // Index 1 is the weekly period, as the is_weekly assertion below shows.
        edit.findViewById<android.widget.Spinner>(R.id.periodSpinner).setSelection(1)
        edit.findViewById<TextView>(R.id.valueEt).text = "450"
        edit.findViewById<View>(R.id.saveBtn).performClick()
        awaitMain { edit.isFinishing.takeIf { it } }

        // The start date is the rule's day of this month; weekly, its day of the week counts.
        val fifth = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 5) }
        val rule = rulesOnServer(budget).single()
        // For example, if this month's 5th is a Wednesday, Calendar gives 4 and ruleWeekDay gives
        // (4 + 5) % 7 + 1 = 3.
        assertEquals(listOf(true, false, fifth.ruleWeekDay(), -450.0),
            listOf(rule["is_weekly"].asBoolean, rule["is_monthly"].asBoolean, rule["day_of_week"].asInt, rule["sum"].asDouble))

        // A fresh edit screen built from the same intent, because the first one is finishing.
        val again = Robolectric.buildActivity(EditRuleActivity::class.java, edit.intent).setup().get()
        awaitMain { again.findViewById<TextView>(R.id.nameEt).text.toString().takeIf { it == "Rent" } }
        again.findViewById<View>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete is confirmed in the dialog and the screen finishes; after that the server
        // must list no rules.
        awaitMain { again.isFinishing.takeIf { it } }
        assertEquals(emptyList<JsonObject>(), rulesOnServer(budget))
    }
}
