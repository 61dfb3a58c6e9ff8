/*
 * A LinearLayout row whose only behavior is putting a date string into its child dateTv, looked up
 * by id on each setDate call.
 */
package com.ixdafen.mybudget.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class DateListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    fun setDate(date: String) {
        findViewById<TextView>(R.id.dateTv).text = date
    }
}
