/*
 * Tells the list differ which budgets occupy the same row (equal id) and whether a matching row
 * must be rebound (whole-object equality).
 */
package com.ixdafen.mybudget.feature.budgets

import android.support.v7.util.DiffUtil
import com.ixdafen.model2.Budget

object BudgetDiffCallback : DiffUtil.ItemCallback<Budget>() {

    override fun areItemsTheSame(oldItem: Budget, newItem: Budget): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Budget, newItem: Budget): Boolean {
        return oldItem == newItem
    }

}
