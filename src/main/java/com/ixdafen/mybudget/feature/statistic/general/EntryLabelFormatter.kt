package com.ixdafen.mybudget.feature.statistic.general

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal class EntryLabelFormatter(
    private val values: List<Entry>,
    private val monthly: Boolean
) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        // Position x maps to values[x - 1]. Position 0 and the padding slots past the last entry
        // get no label. Every entry must be a StatisticEntry, or the cast fails.
        if (value < 1f || value >= values.size + 1)
            return ""

        with(values[value.toInt() - 1] as StatisticEntry) {
            return if (monthly)
                month
            else
                period
        }
    }
}
