/*
 * Converts budget users between the stored row and the model.
 */
package com.ixdafen.data.db.mapper

import com.ixdafen.data.db.model.BudgetUserLocal
import com.ixdafen.model.BudgetUser

fun BudgetUserLocal.toBudgetUser() = BudgetUser(budgetId, userId, name, userColor)

/**
 * BudgetUserLocal takes userId, name and then budgetId, so arguments are reordered here; both ids
 * are Int, so a swap would still compile.
 */
fun BudgetUser.toBudgetUserLocal() = BudgetUserLocal(userId, name, budgetId, userColor)

object BudgetUserMapper {
    fun toBudgetUser(user: BudgetUserLocal): BudgetUser = user.toBudgetUser()
    fun toBudgetUserLocal(user: BudgetUser): BudgetUserLocal = user.toBudgetUserLocal()
}
