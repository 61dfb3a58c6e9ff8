/*
 * Converts periodic rules between server and domain form, with one overload for each direction.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.RuleModelRest
import com.ixdafen.model.PeriodicRule

/**
 * Incoming rules gain the budget id, and their last field is null.
 */
fun mapRule(rule: RuleModelRest, budgetId: Int)
        = PeriodicRule(rule.id, rule.userId, rule.value, rule.name,
        rule.isWeekly, rule.isMonthly, rule.dayOfWeek,
        rule.dayOfMonth, rule.categoryId, budgetId, null)

/**
 * Outgoing rules use 0 for id and user id and carry the caller's time zone; isMonthly comes before
 * isWeekly here but is passed after it.
 */
fun mapRule(categoryId: Int,
            value: Double,
            name: String,
            isMonthly: Boolean,
            isWeekly: Boolean,
            dayOfMonth: Int,
            dayOfWeek: Int,
            timeZone: String): RuleModelRest = RuleModelRest(0, 0, value, name,
        isWeekly, isMonthly, dayOfWeek, dayOfMonth, categoryId, timeZone)
