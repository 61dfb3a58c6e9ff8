/*
 * Holds a recurring amount rule for a category and budget, with weekly or monthly day settings.
 */
package com.ixdafen.model

data class PeriodicRule(
	val id: Int,
	val userId: Int,
	val value: Double,
	val name: String,
	val isWeekly: Boolean,
	val isMonthly: Boolean,
	val dayOfWeek: Int,
	val dayOfMonth: Int,
	val categoryId: Int,
	val budgetId: Int,
	var category: Category?
)
