/*
 * A chart point that also carries the month, period label and value pair.
 */
package com.ixdafen.mybudget.feature.statistic.general

import com.github.mikephil.charting.data.Entry

class StatisticEntry(x: Float, y: Float, val month: String, val period: String,
                     val values: Pair<Float, Float>) : Entry(x, y)
