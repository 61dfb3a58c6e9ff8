/*
 * Card view for one purchase row, with setters for its icon, icon background, name, price,
 * quantity and total value. Each setter looks up its child view by id on every call, so the card
 * must already hold children with those ids, as the item layout inflated by the adapter does.
 */
package com.ixdafen.mybudget.feature.checkpurchases

import android.content.Context
import android.support.v7.widget.CardView
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.ixdafen.mybudget.R

class PurchaseListItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    fun setIcon(resId: Int) {
        findViewById<ImageView>(R.id.iconImg).setImageResource(resId)
    }

    fun setIconBackground(resId: Int) {
        findViewById<ImageView>(R.id.iconImg).setBackgroundResource(resId)
    }

    fun setName(name: String) {
        findViewById<TextView>(R.id.nameTv).run {
            text = name
        }
    }

    /**
     * Price and value take a SpannableString so that styled text from the money formatter keeps
     * its spans.
     */
    fun setPrice(price: SpannableString) {
        findViewById<TextView>(R.id.priceTv).run {
            text = price
        }
    }

    fun setQuantity(quantity: String) {
        findViewById<TextView>(R.id.quantityTv).run {
            text = quantity
        }
    }

    fun setValue(value: SpannableString) {
        findViewById<TextView>(R.id.valueTv).run {
            text = value
        }
    }
}
