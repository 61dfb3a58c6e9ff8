/*
 * Diffs Purchase lists by name only, for both identity and content.
 */
package com.ixdafen.mybudget.feature.check

import android.support.v7.util.DiffUtil
import com.ixdafen.model.Purchase

object PurchaseDiffCallback : DiffUtil.ItemCallback<Purchase>() {

    override fun areItemsTheSame(oldItem: Purchase, newItem: Purchase): Boolean {
        // Two purchases with the same name count as the same row.
        return oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: Purchase, newItem: Purchase): Boolean {
        // With names equal, changes to the sum or quantity alone do not trigger a rebind of that
        // row.
        return oldItem.name == newItem.name
    }
}
