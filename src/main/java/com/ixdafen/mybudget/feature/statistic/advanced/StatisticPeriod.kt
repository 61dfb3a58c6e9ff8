/*
 * Holds one selectable statistic period: its length in days and its start and end timestamps.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

data class StatisticPeriod(val days: Int, val dateStart: Long, val dateEnd: Long) {
    override fun toString(): String {
        return "StatisticPeriod(days=$days, dateStart=$dateStart, dateEnd=$dateEnd)"
    }
}
