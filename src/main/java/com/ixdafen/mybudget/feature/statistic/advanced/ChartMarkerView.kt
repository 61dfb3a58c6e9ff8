/*
 * Shows a chart highlight popup with the entry's value as a whole number plus the app currency
 * symbol, the formatted date of its timestamp, and the fixed type label given at construction. The
 * chart calls refreshContent for each highlight and then places the view using getOffset.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import android.annotation.SuppressLint
import android.content.Context
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.ixdafen.mybudget.util.formatPeriod
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.formatWithSpaces
import kotlinx.android.synthetic.main.stat_marker_view.view.*

@SuppressLint("ViewConstructor")
class ChartMarkerView(
        context: Context,
        private val type: String
) : MarkerView(context, R.layout.stat_marker_view) {

    // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        override fun refreshContent(e: Entry, highlight: Highlight?) {
            val valueText = e.y.toInt().toString().formatWithSpaces(3) +
                    " " + MainApp.CURRENCY_SYMBOL
            // Every entry passed to this marker must be a TimedEntry, otherwise this cast throws.
            val dateText = formatPeriod((e as TimedEntry).timestamp, context)
            valueTv.text = valueText
            dateTv.text = dateText
            typeTv.text = type
            super.refreshContent(e, highlight)
        }

        override fun getOffset(): MPPointF {
            // Shifts the marker 5px right and up by half its height (integer division), so it sits
            // beside the point, centred vertically on it.
            return MPPointF(5f, (-(height / 2)).toFloat())
        }
}
