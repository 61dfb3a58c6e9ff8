/*
 * A LinearLayout row for an operation in a check. Its setters look up child views by id on each
 * call and set the category icon, the category name and a styled value. The children must already
 * exist in the layout; if an id is missing, findViewById returns null and the call throws.
 */
package com.ixdafen.mybudget.feature.check

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class CheckOperationListItem @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun setCategoryIcon(icon: Int) {
        findViewById<ImageView>(R.id.categoryIcon).setImageResource(icon)
    }

    fun setCategoryName(name: String) {
        findViewById<TextView>(R.id.categoryNameTv).text = name
    }

    fun setValue(value: SpannableString) {
        findViewById<TextView>(R.id.operationValueTv).text = value
    }
}
