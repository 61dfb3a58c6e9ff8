/*
 * Fills one CheckOperationListItem row from an Operation: the category name and icon, the value
 * formatted as money with the app currency symbol, and a click handler.
 */
package com.ixdafen.mybudget.feature.check

import android.support.v7.widget.RecyclerView
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter

class CheckOperationViewHolder(itemView: CheckOperationListItem) : RecyclerView.ViewHolder(itemView) {

    fun bind(operation: Operation, clickListener: (Operation)->Unit) {
        (itemView as CheckOperationListItem).apply {
            val category = operation.category
            // An operation with no category shows an empty name.
            setCategoryName(category?.name?: "")
            // With no category, the icon is the fixed ic_delete_forever mipmap instead of one
            // looked up from the category's imageId.
            setCategoryIcon(if (category != null) Formatter.getIconResource(category.imageId) else R.mipmap.ic_delete_forever_white_24dp)
            setValue(Formatter.formatMoney(operation.value, MainApp.CURRENCY_SYMBOL, true, false))
            // Setting the click listener again on each bind replaces the one left from the row's
            // previous operation.
            setOnClickListener { clickListener(operation) }
        }
    }
}
