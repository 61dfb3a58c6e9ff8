/*
 * Spinner adapter that lists statistic periods as a day-count label above a start-to-end date
 * range. When allPeriodsEnabled is false, only the first period can be picked, and the rest are
 * drawn grey and reported as disabled.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.ixdafen.mybudget.util.formatPeriod
import com.ixdafen.mybudget.R
import kotlinx.android.synthetic.main.item_stat_type.view.*
import kotlinx.android.synthetic.main.item_stat_type_dropdown.view.*

class PeriodSpinnerAdapter(
        context: Context,
        periods: List<StatisticPeriod>,
        private val allPeriodsEnabled: Boolean
) : ArrayAdapter<StatisticPeriod>(context, R.layout.item_stat_type, periods) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(context, R.layout.item_stat_type_dropdown, null)
        val item = getItem(position)

        // Both branches set colours because a recycled convertView may still carry the grey of a
        // disabled row.
        if (!allPeriodsEnabled && position > 0) {
            view.typeDropTv.setTextColor(context.resources.getColor(R.color.grey))
            view.periodDropTv.setTextColor(context.resources.getColor(R.color.grey))
        } else {
            view.typeDropTv.setTextColor(context.resources.getColor(R.color.colorTextPrimary))
            view.periodDropTv.setTextColor(context.resources.getColor(R.color.colorHint))
        }

        // The dropdown row and the collapsed view in getView fill the same two texts; only the
        // dropdown changes colour.
        view.typeDropTv.text = context.getString(R.string.period_type_format, item.days)
        view.periodDropTv.text = "${formatPeriod(item.dateStart, context)} - ${formatPeriod(item.dateEnd, context)}"

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(context, R.layout.item_stat_type, null)
        val item = getItem(position)

        view.typeTv.text = context.getString(R.string.period_type_format, item.days)
        view.periodTv.text = "${formatPeriod(item.dateStart, context)} - ${formatPeriod(item.dateEnd, context)}"

        return view
    }

    override fun isEnabled(position: Int): Boolean {
        // Position 0 stays enabled even when the others are locked; for example, with three
        // periods and the flag false, only index 0 is selectable.
        return allPeriodsEnabled || position <= 0
    }
}
