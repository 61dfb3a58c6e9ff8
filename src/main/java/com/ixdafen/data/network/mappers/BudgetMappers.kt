/*
 * Copies a server budget's id, name, balance and admin flag into Budget.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.BudgetRest
import com.ixdafen.model2.Budget

fun mapBudgetRestToBudget(budget: BudgetRest) = Budget(budget.id, budget.name, budget.balance, budget.admin)
