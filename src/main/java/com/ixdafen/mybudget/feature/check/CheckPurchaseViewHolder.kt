/*
 * Fills one CheckPurchaseListItem row with a purchase's name, its sum formatted as money, and its
 * quantity as text.
 */
package com.ixdafen.mybudget.feature.check

import android.support.v7.widget.RecyclerView
import com.ixdafen.model.Purchase
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.animation.Formatter

class CheckPurchaseViewHolder(itemView: CheckPurchaseListItem) : RecyclerView.ViewHolder(itemView) {

    fun bind(purchase: Purchase) {
        (itemView as CheckPurchaseListItem).apply {
            setName(purchase.name)
            setValue(Formatter.formatMoney(purchase.sum, MainApp.CURRENCY_SYMBOL, true, false))
            setQuantity(with(StringBuilder()) {
                val value = purchase.quantity
                // Whole quantities drop the fraction. For example, 2.0 leaves a remainder of 0.0
                // and shows "2", while 1.5 shows "1.5".
                if (value % 1 == 0.0) {
                    append(value.toInt())
                } else {
                    append(value)
                }
            }.toString())
        }
    }
}
