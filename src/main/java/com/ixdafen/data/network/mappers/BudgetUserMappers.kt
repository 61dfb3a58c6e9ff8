/*
 * Builds a BudgetUser from a server member entry and the caller's budget id.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.BudgetUserRest
import com.ixdafen.model.BudgetUser

fun mapBudgetUserRestToBudget(budgetUser: BudgetUserRest, budgetId: Int) = BudgetUser(budgetId,
        budgetUser.userId, budgetUser.name)
