/*
 * Card view for one budget row. Its setters write straight into the child views of the item_budget
 * layout, which it reaches through Kotlin synthetic view properties, and the view holder calls
 * them on every bind.
 */
package com.ixdafen.mybudget.feature.budgets

import android.content.Context
import android.support.v7.widget.CardView
import android.text.SpannableString
import android.util.AttributeSet
import kotlinx.android.synthetic.main.item_budget.view.*

class BudgetListItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
    fun setBackground(color: Int) {
        bgView.setBackgroundColor(color)
    }

    fun setBalance(balance: SpannableString) {
        balanceTv.text = balance
    }

    fun setDescription(description: String) {
        descriptionTv.text = description
    }

    fun setName(name: String) {
        nameTv.text = name
    }
}
