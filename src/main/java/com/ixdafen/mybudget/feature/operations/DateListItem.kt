/*
 * Row view for a date header; setDate writes the given text into its dateTv child, which the
 * inflated layout must provide.
 */
package com.ixdafen.mybudget.feature.operations

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class DateListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  fun setDate(date: String) {
    findViewById<TextView>(R.id.dateTv).text = date
  }
}
