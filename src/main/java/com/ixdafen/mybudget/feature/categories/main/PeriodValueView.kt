/*
 * Header row that inflates its own layout and has setters for the value, currency and period
 * texts. The categories fragment calls them when its view is created and from its observers.
 */
package com.ixdafen.mybudget.feature.categories.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class PeriodValueView  @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        // Inflating into this view attaches the children at construction, so the setters find them
        // right away.
        View.inflate(context, R.layout.view_period_value, this)
    }

    fun setValue(value: String) {
        findViewById<TextView>(R.id.valueTv).text = value
    }

    fun setCurrency(currency: String) {
        findViewById<TextView>(R.id.currencyTv).text = currency
    }

    fun setPeriod(period: String) {
        findViewById<TextView>(R.id.periodTv).text = period
    }
}
