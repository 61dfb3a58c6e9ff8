/*
 * Binds one Purchase to a PurchaseListItem card. It formats the total and the unit price as money,
 * shows the name and quantity, and takes the icon from the category, or a placeholder when none is
 * set. Row clicks go to a callback that receives the row's adapter position.
 */
package com.ixdafen.mybudget.feature.checkpurchases

import android.support.v7.widget.RecyclerView
import com.ixdafen.model.Purchase
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter

class PurchaseViewHolder(itemView: PurchaseListItem) : RecyclerView.ViewHolder(itemView) {

    fun bind(purchase: Purchase, clickListener: (position: Int, purchase: Purchase) -> Unit) = with(itemView as PurchaseListItem) {
        setValue(
            Formatter.formatMoney(
                purchase.sum,
                MainApp.CURRENCY_SYMBOL,
                hideSign = false,
                centsScale = 0.8f,
                currencyScale = 0.9f
            )
        )
        setPrice(
            Formatter.formatMoney(
                purchase.price, MainApp.CURRENCY_SYMBOL,
                hideSign = false,
                centsScale = 0.8f,
                currencyScale = 0.9f
            )
        )
        setName(purchase.name)
        val quantity = StringBuilder()
        // Whole quantities drop the decimal part: 2.0 shows as "2", while 1.5 stays "1.5".
        if (purchase.quantity % 1 == 0.0) {
            quantity.append(purchase.quantity.toInt())
        } else {
            quantity.append(purchase.quantity)
        }
        setQuantity(quantity.toString())
        purchase.category?.let { category ->
            setIcon(Formatter.getIconResource(category.imageId))
            setIconBackground(R.drawable.background_primary_circle)
        } ?: run {
            setIcon(R.mipmap.ic_add_white_24dp)
            setIconBackground(R.drawable.background_orange_circle)
        }
        setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so the callback
            // gets the row's current position.
            clickListener(adapterPosition, purchase)
        }
    }
}
