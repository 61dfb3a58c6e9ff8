/*
 * Shows budgets in a spinner by binding each budget's name and formatted balance into a row. The
 * closed spinner and its open list use separate layouts with their own text view ids. Both read
 * from the same budgets list that is handed to ArrayAdapter.
 */
package com.ixdafen.mybudget.feature.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.formatMoney

class BudgetSpinnerAdapter(
    context: Context,
    private val budgets: List<Budget>
) :
    ArrayAdapter<Budget>(context, R.layout.item_budget_spinner, budgets) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is, so it must come from this same dropdown layout;
        // otherwise the nameDropTv and balanceDropTv lookups would not find their views.
        val cView = convertView ?: View.inflate(context, R.layout.item_budget_dropdown, null)
        with(cView) {
            findViewById<TextView>(R.id.nameDropTv).text = budgets[position].name
            findViewById<TextView>(R.id.balanceDropTv).text =
                formatMoney(budgets[position].balance, MainApp.CURRENCY_SYMBOL, false, false, 0.81f, 0.81f)
        }
        return cView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The collapsed view inflates item_budget_spinner, the same layout passed to the
        // superclass constructor.
        val cView = convertView ?: View.inflate(context, R.layout.item_budget_spinner, null)
        with(cView) {
            findViewById<TextView>(R.id.nameTv).text = budgets[position].name
            findViewById<TextView>(R.id.balanceTv).text =
                formatMoney(budgets[position].balance, MainApp.CURRENCY_SYMBOL, false, false, 0.81f, 0.81f)
        }
        return cView
    }
}
