/*
 * Groups the rule list's view holders under one sealed type, so an adapter can handle the type,
 * footer and rule rows exhaustively. Only rule rows bind data: bind fills a RuleListItem from a
 * PeriodicRule and routes clicks back with that rule.
 */
package com.ixdafen.mybudget.feature.rules

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.model.PeriodicRule

sealed class RuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class RuleTypeViewHolder(itemView: View) :
        RuleViewHolder(itemView)

    class FooterViewHolder(itemView: View) :
        RuleViewHolder(itemView)

    class RuleItemViewHolder(itemView: View) :
        RuleViewHolder(itemView) {

        fun bind(rule: PeriodicRule, clickListener: (rule: PeriodicRule) -> Unit) {
            (itemView as RuleListItem).apply {
                setTitle(rule.name)
                setBalance(Formatter.formatMoney(rule.value, MainApp.CURRENCY_SYMBOL, false, false, 0.8f, 0.9f))
                // A rule with no category gets the delete icon as a fallback.
                setIcon(
                    rule.category
                        ?.let { Formatter.getIconResource(it.imageId) }
                        ?: R.mipmap.ic_delete_forever_white_24dp
                )
                setDescription(
                    if (rule.isMonthly)
                        context.getString(R.string.rule_description_month_type, rule.dayOfMonth)
                    else context.resources.getStringArray(R.array.rule_description_week_type_days)[rule.dayOfWeek - 1]
                )
                // Each bind installs a new listener that captures the rule, so a recycled row
                // reports the rule it was last bound to.
                setOnClickListener(RuleClickListener(rule, clickListener))
            }
        }

        private class RuleClickListener(
            private val rule: PeriodicRule,
            private val clickListener: (rule: PeriodicRule) -> Unit
        ) : View.OnClickListener {

            override fun onClick(v: View) {
                clickListener(rule)
            }
        }

    }
}
