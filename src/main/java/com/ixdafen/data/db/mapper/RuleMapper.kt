/*
 * Converts periodic rules between the stored row and the model.
 */
package com.ixdafen.data.db.mapper

import com.ixdafen.data.db.model.RuleLocal
import com.ixdafen.model.PeriodicRule

/**
 * The last PeriodicRule argument has no column, so toRule always passes null and toRuleLocal drops
 * it.
 */
fun RuleLocal.toRule() =
    PeriodicRule(id, userId, value, name, isWeekly, isMonthly, dayOfWeek, dayOfMonth, categoryId, budgetId, null)

fun PeriodicRule.toRuleLocal() =
    RuleLocal(id, userId, value, name, isWeekly, isMonthly, dayOfWeek, dayOfMonth, categoryId, budgetId)
