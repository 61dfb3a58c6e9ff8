/*
 * Feeds a RecyclerView with Check rows. ListAdapter diffs each submitted list against the previous
 * one through DIFF_CALLBACK, creates a CheckListItem card for each holder, and binds the Check at
 * each position. Every row gets the same click callback.
 */
package com.ixdafen.mybudget.feature.checks

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model2.Check
import com.ixdafen.mybudget.R

class CheckListAdapter(private val clickListener: ((Check) -> Unit))
    : ListAdapter<Check, CheckViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The cast requires the root of item_check to be a CheckListItem. Otherwise inflation
        // fails here with ClassCastException.
        val itemView = inflater.inflate(R.layout.item_check, parent, false) as CheckListItem
        return CheckViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CheckViewHolder, position: Int) {
        holder.bindCheck(getItem(position), clickListener)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Check>() {
            override fun areItemsTheSame(oldItem: Check, newItem: Check): Boolean {
                // Rows with equal id count as the same item, so an edited check is rebound in
                // place rather than removed and re-added.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Check, newItem: Check): Boolean {
                // Any difference reported by Check's equals makes that row rebind.
                return oldItem == newItem
            }
        }
    }
}
