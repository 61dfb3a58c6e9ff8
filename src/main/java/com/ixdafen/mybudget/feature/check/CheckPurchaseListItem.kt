/*
 * A LinearLayout row for a purchase in a check, with setters for the name, the quantity text and a
 * styled value. Each setter finds its TextView by id at call time, so the children must already be
 * present. A missing id makes the call fail on a null reference.
 */
package com.ixdafen.mybudget.feature.check

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class CheckPurchaseListItem @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun setName(name: String) {
        findViewById<TextView>(R.id.purchaseNameTv).text = name
    }

    fun setQuantity(quantity: String) {
        findViewById<TextView>(R.id.purchaseQuantityTv).text = quantity
    }

    fun setValue(value: SpannableString) {
        findViewById<TextView>(R.id.purchaseValueTv).text = value
    }
}
