/*
 * Chart point for MPAndroidChart that also carries a timestamp and a weekly-or-monthly type tag.
 */
package com.ixdafen.mybudget.feature.statistic.model

import com.github.mikephil.charting.data.Entry

class DailyStatEntry(x: Float, y: Float, private val type: Type, val timestamp: Long) : Entry(x, y) {
    enum class Type {
        WEEKLY, MONTHLY
    }
}
