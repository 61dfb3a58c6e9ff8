/*
 * Draws one icon cell: the selected icon gets an orange circle background and the others get the
 * primary circle. A tap passes the bound icon to the listener.
 */
package com.ixdafen.mybudget.feature.category

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.mybudget.R
import kotlinx.android.synthetic.main.item_category_icon.view.iconImg

class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(icon: Icon, clickListener: (Icon) -> Unit) {
        // Both branches set a background, so a recycled view never keeps a previous selection
        // highlight.
        if (icon.isSelected) {
            itemView.iconImg.setBackgroundResource(R.drawable.background_orange_circle)
        } else {
            itemView.iconImg.setBackgroundResource(R.drawable.background_primary_circle_70)
        }

        itemView.iconImg.setImageResource(icon.resId)

        itemView.setOnClickListener { clickListener(icon) }
    }
}
