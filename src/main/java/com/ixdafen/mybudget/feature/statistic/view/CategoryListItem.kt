/*
 * A checkbox-style list row for a category, built from the categoryCheck CheckBox and the valueTv
 * TextView. Every method looks its child up by id on each call instead of caching it, so those
 * children must already be in this row's hierarchy before any method runs.
 */
package com.ixdafen.mybudget.feature.statistic.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.mybudget.R

class CategoryListItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    fun toggleChecked() {
        findViewById<CheckBox>(R.id.categoryCheck).isChecked = !findViewById<CheckBox>(R.id.categoryCheck).isChecked
    }

    fun showValue() {
        findViewById<TextView>(R.id.valueTv).setVisible()
    }

    fun hideValue() {
        findViewById<TextView>(R.id.valueTv).setGone()
    }

    fun setCategoryName(value: String) {
        findViewById<CheckBox>(R.id.categoryCheck).text = value
    }

    fun setChecked(value: Boolean) {
        findViewById<CheckBox>(R.id.categoryCheck).isChecked = value
    }

    /**
     * The CheckBox and the row itself are switched together, so their enabled states never differ.
     */
    fun setClickEnabled(value: Boolean) {
        findViewById<CheckBox>(R.id.categoryCheck).isEnabled = value
        this.isEnabled = value
    }

    fun setValue(value: SpannableString) {
        findViewById<TextView>(R.id.valueTv).text = value
    }

    fun setValueTextColor(color: Int) {
        findViewById<TextView>(R.id.valueTv).setTextColor(color)
    }
}
