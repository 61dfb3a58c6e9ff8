/*
 * Labelled amount for a period, with separate currency, period and value text fields.
 */
package com.ixdafen.mybudget.feature.categories.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class PeriodValueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates view_period_value with this view as parent, so the setters' findViewById
        // lookups find the currency, period and value TextViews among its children.
        View.inflate(context, R.layout.view_period_value, this)
    }

    fun setCurrency(currency: String) {
        (findViewById<View>(R.id.currencyTv) as TextView).text = currency
    }

    fun setPeriod(period: String) {
        (findViewById<View>(R.id.periodTv) as TextView).text = period
    }

    fun setValue(value: String) {
        (findViewById<View>(R.id.valueTv) as TextView).text = value
    }

}
