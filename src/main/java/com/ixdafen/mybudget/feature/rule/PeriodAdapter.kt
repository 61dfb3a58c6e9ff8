/*
 * Shows period labels in a spinner, with one row layout for the selected item and another for
 * dropdown entries. Callers turn the selected position into a period, so the order of the labels
 * matters.
 */
package com.ixdafen.mybudget.feature.rule

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.ixdafen.mybudget.R
import kotlinx.android.synthetic.main.item_auto_pay_period.view.*
import kotlinx.android.synthetic.main.item_auto_pay_period_dropdown.view.*

class PeriodAdapter(
        context: Context,
        private val periods: List<String>
) : ArrayAdapter<String>(context, R.layout.item_auto_pay_period, periods) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(context, R.layout.item_auto_pay_period_dropdown, null)

        // The raw label is shown as given; no mapping to RuleType happens here.
        view.periodDropTv.text = periods[position]

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(context, R.layout.item_auto_pay_period, null)

        view.periodTv.text = periods[position]

        return view
    }
}
