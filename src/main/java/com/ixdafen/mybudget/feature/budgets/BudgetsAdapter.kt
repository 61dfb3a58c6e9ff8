/*
 * Turns each submitted budget list into rows, with ListAdapter diffing it against the previous
 * list through BudgetDiffCallback. The current id and click callback are fixed at construction, so
 * showing a different selection takes a new adapter.
 */
package com.ixdafen.mybudget.feature.budgets

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.mybudget.R
import com.ixdafen.model2.Budget

class BudgetsAdapter(private val currentBudgetId: Int, private val onItemClick: (Budget) -> Unit)
    : ListAdapter<Budget, BudgetViewHolder>(BudgetDiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createHolder(parent, viewType)

    override fun onBindViewHolder(holder: BudgetViewHolder, position: Int) = bindHolder(holder, position)

    private fun createHolder(parent: ViewGroup, viewType: Int): BudgetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_budget, parent, false)
        // The cast holds only when the root of the item_budget layout is a BudgetListItem;
        // otherwise it throws ClassCastException.
        return BudgetViewHolder(view as BudgetListItem)
    }

    private fun bindHolder(holder: BudgetViewHolder, position: Int) {
        holder.bind(getItem(position), currentBudgetId, onItemClick)
    }
}
