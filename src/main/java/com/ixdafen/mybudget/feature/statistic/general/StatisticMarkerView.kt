/*
 * Draws the chart's tap marker, showing one point's period label with its income and expense
 * figures as whole numbers plus the currency symbol. It reads a StatisticEntry, so it works only
 * on charts whose entries are of that type.
 */
package com.ixdafen.mybudget.feature.statistic.general

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.formatWithSpaces

@SuppressLint("ViewConstructor")
class StatisticMarkerView(context: Context) : MarkerView(context, R.layout.custom_marker_view) {

    override fun getOffset(): MPPointF {
        // The marker sits 5 px right of the point, and moving it up by half its height centres it
        // vertically on the point.
        return MPPointF(5F, -(height / 2).toFloat())
    }

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        // Any other Entry type throws ClassCastException here.
        val entry = e as StatisticEntry
        findViewById<TextView>(R.id.periodTv).text = entry.period

        // The first value is income and the second is expense; toInt drops fractions, so 1234.9
        // shows as 1234.
        val valueIncomeStr = "${entry.values.first.toInt().toString().formatWithSpaces(3)} ${MainApp.CURRENCY_SYMBOL}"
        val valueExpenseStr = "${entry.values.second.toInt().toString().formatWithSpaces(3)} ${MainApp.CURRENCY_SYMBOL}"

        findViewById<TextView>(R.id.valueIncomeTv).text = valueIncomeStr
        findViewById<TextView>(R.id.valueExpenseTv).text = valueExpenseStr

        // This goes last because the base refresh measures the layout with the texts just set.
        super.refreshContent(e, highlight)
    }
}
