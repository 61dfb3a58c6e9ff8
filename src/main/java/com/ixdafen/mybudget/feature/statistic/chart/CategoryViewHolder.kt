/*
 * Binds one category row in a statistics list: the row shows the category's name, its checked
 * state and, if asked, its amount. A click flips the row's check mark and reports the bound
 * category back through the callback the list owner supplies.
 */
package com.ixdafen.mybudget.feature.statistic.chart

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.model.Category
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.statistic.view.CategoryListItem
import com.ixdafen.mybudget.animation.Formatter.formatMoney

class CategoryViewHolder(itemView: CategoryListItem) : RecyclerView.ViewHolder(itemView) {
    /**
     * Here clickEnabled only sets the row's click ability and the colour of its value text, while
     * withValue decides whether an amount is shown at all.
     */
    fun bind(category: Category, clickEnabled: Boolean, checkChangeListener: (Category) -> Unit, withValue: Boolean) {
        (itemView as CategoryListItem).run {
            setCategoryName(category.name)
            setChecked(category.isChecked)
            this.setClickEnabled(clickEnabled)
            setValueTextColor(ContextCompat.getColor(context, if (clickEnabled) R.color.darkGrey else R.color.colorHint))
            if (withValue) {
                showValue()
                // Type 1 is the expense type, as in ChartViewModel's split, so such rows show
                // spentValue; any other type shows receivedValue. Both hide sign and cents.
                setValue(if (category.type == 1) {
                    formatMoney(category.spentValue, MainApp.CURRENCY_SYMBOL, hideSign = true, hideCents = true)
                } else {
                    formatMoney(category.receivedValue, MainApp.CURRENCY_SYMBOL, hideSign = true, hideCents = true)
                })
            } else {
                hideValue()
            }

            // A new listener is set on every bind, so a recycled view never calls back with the
            // previous category.
            setOnClickListener(CategoryClickListener(this, this@CategoryViewHolder, category, clickEnabled, withValue, checkChangeListener))
        }
    }

    private class CategoryClickListener(
            private val item: CategoryListItem,
            private val holder: CategoryViewHolder,
            private val category: Category,
            private val clickEnabled: Boolean,
            private val withValue: Boolean,
            private val checkChangeListener: (Category) -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The view flips its own check mark first, and then the callback hands over the bound
            // category so the owner can update its state; this listener never changes
            // category.isChecked itself.
            item.toggleChecked()
            checkChangeListener(category)
        }
    }
}
