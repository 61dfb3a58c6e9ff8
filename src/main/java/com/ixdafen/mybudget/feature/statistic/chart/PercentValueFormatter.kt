/*
 * Formats pie values as one-decimal percent text and blanks both the value and the slice label for
 * slices of 5% or less.
 */
package com.ixdafen.mybudget.feature.statistic.chart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

import java.text.DecimalFormat

class PercentValueFormatter : IValueFormatter {

    private val decimalFormat: DecimalFormat

    init {
        decimalFormat = DecimalFormat("###,###,##0.0")
    }

    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        // Values arrive as percentages: 12.34 gives "12.3 %". 5.0 or less returns "" and clears
        // the entry's label.
        return if (value > 5) decimalFormat.format(value) + " %" else {
            (entry as PieEntry).label = ""
            ""
        }
    }
}
