/*
 * Feeds a RecyclerView a mixed list of OperationDate headers and Operation rows, diffed by
 * OperationDiffCallback. getItemViewType picks a layout for each item, onCreateViewHolder inflates
 * that layout into the matching holder, and onBindViewHolder casts the item back and binds it.
 */
package com.ixdafen.mybudget.feature.operations

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.operations.OperationViewHolder.DateItemHolder
import com.ixdafen.mybudget.feature.operations.OperationViewHolder.OperationItemHolder

class OperationsAdapter(private val clickListener: (Operation) -> Unit) :
    ListAdapter<Any, OperationViewHolder>(OperationDiffCallback) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperationViewHolder =
      when (viewType) {
        R.layout.item_operation_date ->
            DateItemHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_operation_date, parent, false))
        else ->
            OperationItemHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_operation, parent, false) as OperationListItem)
      }

  override fun onBindViewHolder(holder: OperationViewHolder, position: Int) {
    // The holder class and the item type agree because both follow getItemViewType for the same
    // position.
    when (holder) {
      is DateItemHolder -> holder.bind(getItem(position) as OperationDate)
      is OperationItemHolder -> holder.bind(getItem(position) as Operation, clickListener)
    }
  }

  // Layout ids double as view types
  override fun getItemViewType(position: Int): Int =
      when (getItem(position)) {
        is OperationDate -> R.layout.item_operation_date
        else -> R.layout.item_operation
      }
}
