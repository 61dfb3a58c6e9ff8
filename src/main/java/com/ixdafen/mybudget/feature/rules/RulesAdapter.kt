/*
 * Shows one list that mixes PeriodicRule rows with RuleType heading markers, using layout resource
 * ids as view types. getItemViewType maps each item to a layout, onCreateViewHolder inflates that
 * layout into the matching holder, and onBindViewHolder fills it in. RuleDiffCallback diffs each
 * submitted list.
 */
package com.ixdafen.mybudget.feature.rules

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model.PeriodicRule
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.rule.RuleType

class RulesAdapter(private val clickListener: (PeriodicRule) -> Unit) :
    ListAdapter<Any, RuleViewHolder>(RuleDiffCallback) {

    /**
     * The week layout gets a FooterViewHolder and the month layout gets a RuleTypeViewHolder; any
     * other id throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleViewHolder = when (viewType) {
        R.layout.item_rule -> RuleViewHolder.RuleItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rule, parent, false) as RuleListItem)
        R.layout.list_item_rule_type_month -> RuleViewHolder.RuleTypeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_rule_type_month, parent, false))
        R.layout.list_item_rule_type_week-> RuleViewHolder.FooterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_rule_type_week, parent, false))
        else -> throw IllegalStateException("Unknown viewType $viewType")
    }

    override fun onBindViewHolder(holder: RuleViewHolder, position: Int) {
        if (holder is RuleViewHolder.RuleItemViewHolder) {
            // This cast holds because getItemViewType returns R.layout.item_rule only for
            // PeriodicRule items.
            val rule = getItem(position) as PeriodicRule
            holder.bind(rule, clickListener)
        } else if (holder is RuleViewHolder.FooterViewHolder) {
            (holder.itemView as RuleTypeWeekListItem).setName(holder.itemView.context.getString(R.string.weekly_operations))
        } else if (holder is RuleViewHolder.RuleTypeViewHolder) {
            (holder.itemView as RuleTypeMonthListItem).setName(holder.itemView.context.getString(R.string.monthly_operations))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is PeriodicRule -> R.layout.item_rule
            // Markers are matched by equality, so any item that is neither a rule nor one of these
            // two values throws when the list is laid out.
            item == RuleType.TYPE_MONTHLY -> R.layout.list_item_rule_type_month
            item == RuleType.TYPE_WEEKLY -> R.layout.list_item_rule_type_week
            else -> throw IllegalStateException("Unknown view type at position $position")
        }
    }
}
