/*
 * Tells DiffUtil how to match old and new list entries: operations by id, date headers by type
 * alone.
 */
package com.ixdafen.mybudget.feature.operations

import android.support.v7.util.DiffUtil
import com.ixdafen.model.Operation

object OperationDiffCallback : DiffUtil.ItemCallback<Any>() {
  override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
    return if (oldItem is Operation && newItem is Operation) {
      oldItem.id == newItem.id
    } else if (oldItem is OperationDate && newItem is OperationDate) {
      // Any two headers match, so a changed date is rebound in place instead of being removed and
      // inserted.
      true
    } else {
      false
    }
  }

  override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
    return if (oldItem is Operation && newItem is Operation) {
      oldItem == newItem
    } else if (oldItem is OperationDate && newItem is OperationDate) {
      oldItem == newItem
    } else {
      true
    }
  }
}
