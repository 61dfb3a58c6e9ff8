/*
 * Diffs Operation lists, matching rows by id and rebinding them when the operations are no longer
 * equal.
 */
package com.ixdafen.mybudget.feature.check

import android.support.v7.util.DiffUtil
import com.ixdafen.model.Operation

object OperationDiffCallback : DiffUtil.ItemCallback<Operation>() {
    override fun areItemsTheSame(oldItem: Operation, newItem: Operation): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Operation, newItem: Operation): Boolean {
        // Relies on Operation's equals to detect changed content.
        return oldItem == newItem
    }

}
