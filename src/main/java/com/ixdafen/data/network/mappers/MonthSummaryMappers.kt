/*
 * Builds a MonthSummary for a budget and type, storing the magnitude of the value, so -250.0
 * becomes 250.0.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.MonthSummaryRest
import com.ixdafen.model2.MonthSummary

fun mapMonthSummaryRestToMonthSummary(monthSummaryRest: MonthSummaryRest, budgetId: Int, type: Int)
        = MonthSummary(budgetId, monthSummaryRest.dateFrom, monthSummaryRest.dateTo,
        Math.abs(monthSummaryRest.value), type)
