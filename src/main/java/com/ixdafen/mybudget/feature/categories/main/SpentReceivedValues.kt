/*
 * Pairs total income and total expense with the income and expense category lists, whose entries
 * may be null.
 */
package com.ixdafen.mybudget.feature.categories.main

import com.ixdafen.model.Category

data class SpentReceivedValues(val totalIncome: Double,
                               val totalExpense: Double,
                               val incomes: MutableList<Category?>,
                               val expenses: MutableList<Category?>)
