/*
 * Chart entry that carries a Long timestamp beside its x and y values.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import com.github.mikephil.charting.data.Entry

class TimedEntry(x: Float, y: Float, val timestamp: Long) : Entry(x, y)
