/*
 * Labels chart x values with weekday names by treating each value as an index into dailyStats and
 * reading the weekday of that stat's dateFrom.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.util.Calendar

class DayOfWeekAxisFormatter(
        private val daysOfWeek: Array<String>,
        private val dailyStats: List<DailyStat>
): IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = dailyStats[value.toInt()].dateFrom
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so daysOfWeek must hold seven names starting with
        // Sunday; x = 2.0 reads dailyStats[2].
        return daysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
