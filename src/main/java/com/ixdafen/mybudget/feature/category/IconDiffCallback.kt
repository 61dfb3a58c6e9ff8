/*
 * Matches icons by id and treats them as changed when any data class field differs.
 */
package com.ixdafen.mybudget.feature.category

import android.support.v7.util.DiffUtil

object IconDiffCallback : DiffUtil.ItemCallback<Icon>() {
    override fun areItemsTheSame(oldItem: Icon, newItem: Icon): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Icon, newItem: Icon): Boolean {
        // Equality covers id, resId and isSelected.
        return oldItem == newItem
    }
}
