/*
 * Pairs a float value with the two Long bounds of a date range.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

data class DailyStat(val value: Float, val dateFrom: Long, val dateTo: Long)
