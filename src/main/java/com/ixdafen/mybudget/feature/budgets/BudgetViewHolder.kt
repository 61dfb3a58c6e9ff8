/*
 * Fills one BudgetListItem from a Budget each time the adapter binds a row. The row whose id
 * equals the current id gets the current-budget label and a light blue background, and every other
 * row is labeled additional on white. A new click listener is set on each bind, so a tap hands the
 * callback the budget the row shows now.
 */
package com.ixdafen.mybudget.feature.budgets

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.MainApp
import com.ixdafen.model2.Budget

class BudgetViewHolder(itemView: BudgetListItem)
    : RecyclerView.ViewHolder(itemView) {

    fun bind(budget: Budget, currentId: Int, clickListener: (Budget) -> Unit) {
        (itemView as BudgetListItem).apply {
            setName(budget.name)
            setBalance(Formatter.formatMoney(budget.balance, MainApp.CURRENCY_SYMBOL, false, false, 0.8f, 0.9f))
            // Both branches set the description and background, so a recycled view never keeps
            // another row's highlight.
            if (budget.id == currentId) {
                setDescription(context.getString(R.string.current_budget))
                setBackground(context.resources.getColor(R.color.colorLightBlue))
            } else {
                setDescription(context.getString(R.string.additional))
                setBackground(Color.WHITE)
            }
            setOnClickListener(BudgetClickListener(budget, currentId, clickListener))
        }
    }

    /**
     * The second constructor argument receives the current budget id from bind, and onClick passes
     * only the budget to the callback.
     */
    class BudgetClickListener(private val budget: Budget, private val position: Int, private val clickListener: (Budget) -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            clickListener.invoke(budget)
        }
    }
}
