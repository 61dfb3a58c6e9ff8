/*
 * Wraps one CheckListItem and fills it from a Check. bindCheck pushes the id, formatted money,
 * date and purchase status into the card, then installs a listener that passes this Check to the
 * adapter's callback.
 */
package com.ixdafen.mybudget.feature.checks

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.model2.Check

class CheckViewHolder(itemView: CheckListItem)
    : RecyclerView.ViewHolder(itemView) {

    class CheckClickListener(private val check: Check, private val clickListener: (Check) -> Unit) : View.OnClickListener {
        override fun onClick(view: View?) {
            clickListener.invoke(check)
        }
    }

    fun bindCheck(check: Check, clickListener: (Check) -> Unit) {
        with(itemView as CheckListItem) {
            setTitle(check.id)
            setValue(Formatter.formatMoney(amount = check.value, currency = MainApp.CURRENCY_SYMBOL))
            setDate(check.dateInMillis)
            setPurchasesStatus(check.purchasesRawString, check.operationsCount)
            // Each bind replaces the previous listener, so a recycled card reports only its
            // current check.
            setOnClickListener(CheckClickListener(check, clickListener))
        }
    }
}
