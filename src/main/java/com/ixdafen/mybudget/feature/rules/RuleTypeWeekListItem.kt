/*
 * Header view with one text child. setName writes into ruleTypeNameTv, which is resolved through
 * Kotlin synthetic properties of the rule_type_week_list_item layout.
 */
package com.ixdafen.mybudget.feature.rules

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import kotlinx.android.synthetic.main.rule_type_week_list_item.view.*

class RuleTypeWeekListItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    fun setName(name: String) {
        ruleTypeNameTv.text = name
    }
}
