/*
 * Serves as the configuration screen where the user picks the budget a home-screen widget will
 * show. onCreate reads the widget id from the launching intent, sets a canceled result that
 * carries that id, and fills a spinner with every budget from the database through BudgetAdapter.
 * The select button runs confirmSelection, which stores the widget-to-budget link in
 * SettingsStore, marks the result OK and draws the widget at once through MyWidget.updateWidget.
 * Later refreshes in MyWidget.onUpdate read that stored link back.
 */
package com.ixdafen.mybudget.feature.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.db.mapper.BudgetMapper
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_widget.*
import javax.inject.Inject

class WidgetActivity : BaseActivity() {

    @Inject lateinit var db: DatabaseHelper

    @Inject lateinit var prefs: SettingsStore

    private lateinit var budgetAdapter: BudgetAdapter

    private lateinit var resultIntent: Intent

    /**
     * Holds INVALID_APPWIDGET_ID until onCreate reads the real id; confirmSelection relies on it
     * being set by then.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override val titleText get() = getString(R.string.select_budget)

    override fun usesTransparentToolbar() = false

    override val layoutResId get() = R.layout.activity_widget

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before db and prefs are read below; the click listener set next
        // only runs later, so its position does not matter.
        MainApp.component.inject(this)
        selectBtn.setOnClickListener { confirmSelection() }
        // The launching intent must carry extras, because the !! throws when it has none; a
        // missing widget id ends the screen right away.
        appWidgetId = intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        resultIntent = Intent()
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Setting the canceled result first means that leaving by back, or finishing because there
        // are no budgets, still reports the widget id with RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, resultIntent)

        val budgets = mutableListOf<Budget>()
        budgets += db.budgetsDao.queryForAll().asIterable()
                .map(BudgetMapper::toBudget)
        budgetAdapter = BudgetAdapter(this, budgets)
        // With no budgets there is nothing to choose, so the screen closes with the canceled
        // result set above.
        if (budgets.isEmpty()) {
            finish()
            return
        }
        budgetsSpinner.adapter = budgetAdapter
    }

    /**
     * Both the closed spinner and its open list show only the budget name, each with its own
     * layout, and a passed-in convertView is reused rather than inflated again.
     */
    class BudgetAdapter(context: Context, private val budgets: List<Budget>) : ArrayAdapter<Budget>(context,
            R.layout.item_list_budget, budgets) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val cView = convertView ?: View.inflate(context, R.layout.item_list_budget_dropdown, null)
            val tv = cView.findViewById<TextView>(R.id.budgetDropTv)
            tv.text = budgets[position].name

            return cView
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val cView = convertView ?: View.inflate(context, R.layout.item_list_budget, null)
            val tv = cView.findViewById<TextView>(R.id.budgetTv)
            tv.text = budgets[position].name
            return cView
        }
    }

    private fun confirmSelection() {

        // The cast holds because the spinner is filled only with Budget items, and it cannot be
        // empty here since onCreate finishes when no budgets exist.
        val selectedBudget = budgetsSpinner.selectedItem as Budget
        // Stored under the widget id, so MyWidget.onUpdate can later look up this budget through
        // getWidgetBudgetId.
        prefs.setWidgetBudget(appWidgetId, selectedBudget.id)
        setResult(Activity.RESULT_OK, resultIntent)

        val appWidgetManager = AppWidgetManager.getInstance(this)
        MyWidget.updateWidget(this, appWidgetManager, appWidgetId, selectedBudget)

        finish()
    }
}
