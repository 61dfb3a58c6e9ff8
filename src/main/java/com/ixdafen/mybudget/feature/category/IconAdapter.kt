/*
 * Lists selectable icons in a RecyclerView, diffing them with IconDiffCallback and binding each
 * one with the shared listener, which receives the tapped icon.
 */
package com.ixdafen.mybudget.feature.category

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.mybudget.R

class IconAdapter(private val clickListener: (Icon) -> Unit) :
        ListAdapter<Icon, IconViewHolder>(IconDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_icon, parent, false)
        return IconViewHolder(view)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        // Each bind replaces the click listener so it points at the current icon.
        holder.bind(getItem(position), clickListener)
    }
}
