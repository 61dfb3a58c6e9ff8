/*
 * Turns an x-axis position into the date label of the matching daily stat.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.ixdafen.mybudget.animation.Formatter

class DailyStatsAxisFormatter(private val dailyStats: List<DailyStat>) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        // The float position is truncated to a list index, so the chart's x values must be 0-based
        // indices into dailyStats; a position past the list's end throws.
        return Formatter.formatDate(dailyStats[value.toInt()].dateFrom)
    }

}
