/*
 * Row view for one rule. Its setters write into the child views nameTv, balanceTv, iconImg and
 * descriptionTv through Kotlin synthetic properties of the rule_list_item layout, so the view must
 * already hold those children.
 */
package com.ixdafen.mybudget.feature.rules

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.rule_list_item.view.*

class RuleListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    fun setTitle(title: String) {
        nameTv.text = title
    }

    fun setBalance(balance: SpannableString) {
        balanceTv.text = balance
    }

    fun setIcon(iconResId: Int) {
        iconImg.setImageResource(iconResId)
    }

    fun setDescription(description: String) {
        descriptionTv.text = description
    }
}
