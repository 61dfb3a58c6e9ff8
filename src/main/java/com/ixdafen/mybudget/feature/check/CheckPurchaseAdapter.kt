/*
 * Lists a check's purchases in a RecyclerView. Updates are diffed with PurchaseDiffCallback, and
 * rows have no click handling.
 */
package com.ixdafen.mybudget.feature.check

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model.Purchase
import com.ixdafen.mybudget.R

class CheckPurchaseAdapter : ListAdapter<Purchase, CheckPurchaseViewHolder>(PurchaseDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckPurchaseViewHolder {
        // The cast needs item_check_purchase's root view to be a CheckPurchaseListItem.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_check_purchase, parent, false) as CheckPurchaseListItem
        return CheckPurchaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: CheckPurchaseViewHolder, position: Int) {
        val item: Purchase = getItem(position)
        holder.bind(item)
    }

}
