/*
 * Converts month summaries between the row and the model, moving budgetId from first to last.
 */
package com.ixdafen.data.db.mapper

import com.ixdafen.data.db.model.MonthSummaryLocal
import com.ixdafen.model2.MonthSummary

fun MonthSummaryLocal.toMonthSummary() =
    MonthSummary(budgetId, dateFrom, dateTo, value.toDouble(), type)

/**
 * value is narrowed to Float, so 0.1 comes back as about 0.10000000149.
 */
fun MonthSummary.toMonthSummaryLocal() =
    MonthSummaryLocal(dateFrom, dateTo, value.toFloat(), type, budgetId)
