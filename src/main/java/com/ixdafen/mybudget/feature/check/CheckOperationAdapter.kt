/*
 * Lists a check's operations in a RecyclerView. ListAdapter diffs submitted lists with
 * OperationDiffCallback, and each bound row forwards its click to the listener given to the
 * constructor.
 */
package com.ixdafen.mybudget.feature.check

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.R

class CheckOperationAdapter(private val clickListener: (Operation) -> Unit) : ListAdapter<Operation, CheckOperationViewHolder>(OperationDiffCallback) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckOperationViewHolder {
        // The cast needs item_check_operation's root view to be a CheckOperationListItem, or
        // inflation ends in a ClassCastException.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_check_operation, parent, false) as CheckOperationListItem
        return CheckOperationViewHolder(view)
    }

    override fun onBindViewHolder(holder: CheckOperationViewHolder, position: Int) {
        val checkOperation: Operation = getItem(position)
        // The listener is passed on every bind, so a recycled row reports the operation it
        // currently shows.
        holder.bind(checkOperation, clickListener)
    }
}
