/*
 * Tells DiffUtil how to match items of the mixed rule list. PeriodicRule entries match by id and
 * compare by equality, while RuleType headers match only a header of the same type.
 */
package com.ixdafen.mybudget.feature.rules

import android.support.v7.util.DiffUtil
import com.ixdafen.model.PeriodicRule
import com.ixdafen.mybudget.feature.rule.RuleType

object RuleDiffCallback : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem is PeriodicRule && newItem is PeriodicRule) {
            oldItem.id == newItem.id
        } else if (oldItem == RuleType.TYPE_WEEKLY && newItem == RuleType.TYPE_WEEKLY
            || oldItem == RuleType.TYPE_MONTHLY && newItem == RuleType.TYPE_MONTHLY
        ) {
            true
        } else {
            false
        }
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem is PeriodicRule && newItem is PeriodicRule) {
            oldItem == newItem
        } else {
            // DiffUtil calls this only for matched items, so anything here that is not two rules
            // is a pair of equal headers with nothing to change.
            true
        }
    }

}
