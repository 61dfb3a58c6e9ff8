/*
 * Adapter that inflates item_purchase as a PurchaseListItem per row and binds the purchase at that
 * position with the shared click callback. It holds the caller's list itself, not a copy, so
 * whoever changes that list must notify the adapter.
 */
package com.ixdafen.mybudget.feature.checkpurchases

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model.Purchase
import com.ixdafen.mybudget.R

class PurchasesAdapter(
    private val purchases: List<Purchase>,
    private val clickListener: (position: Int, purchase: Purchase) -> Unit
) : RecyclerView.Adapter<PurchaseViewHolder>() {

    override fun getItemCount() = purchases.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        return PurchaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_purchase, parent, false) as PurchaseListItem)
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        holder.bind(purchases[position], clickListener)
    }
}
