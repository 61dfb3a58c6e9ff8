/*
 * Converts budgets between the stored BudgetLocal row and the Budget model, copying id, name,
 * balance and admin in the same order both ways.
 */
package com.ixdafen.data.db.mapper

import com.ixdafen.data.db.model.BudgetLocal
import com.ixdafen.model2.Budget

fun BudgetLocal.toBudget() = Budget(id, name, balance, admin)

fun Budget.toBudgetLocal() = BudgetLocal(id, name, balance, admin)

object BudgetMapper {
    fun toBudget(budget: BudgetLocal): Budget = budget.toBudget()
    fun toBudgetLocal(budget: Budget): BudgetLocal = budget.toBudgetLocal()
}
