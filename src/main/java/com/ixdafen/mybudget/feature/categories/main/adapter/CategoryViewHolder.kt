/*
 * Defines the two cell kinds of the category grid: a category cell backed by a CategoryGridItem,
 * and an add cell that only forwards clicks. The category cell shows the name, icon and formatted
 * amount, and stores its adapter position in the category. It also swaps its background while
 * dragged, and releasing it asks the adapter to refresh positions.
 */
package com.ixdafen.mybudget.feature.categories.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.model.Category
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.feature.categories.main.CategoryGridItem

sealed class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class CategoryItemViewHolder(itemView: View,
                                 private val needUpdatePositions: (Boolean) -> Unit) :
            CategoryViewHolder(itemView), TouchViewHolder {

        override fun onItemSelected() {
            (itemView as CategoryGridItem).setBackground(R.drawable.background_primary_light_circle)
        }

        override fun onItemClear() {
            (itemView as CategoryGridItem).setBackground(R.drawable.background_primary_circle_70)
            // Sets the adapter's pending flag and triggers a full rebind, which leads to the
            // deferred updatePositions call.
            needUpdatePositions(true)
        }

        fun bind(category: Category, clickListener: (Category) -> Unit) {
            val item = itemView as CategoryGridItem
            // Writes the current position into the model on every bind, so positions changed by
            // moves are picked up on rebind.
            category.index = adapterPosition
            item.setTitle(category.name)
            item.setIcon(Formatter.getIconResource(category.imageId))
            // Type 0 shows receivedValue; any other type shows spentValue.
            if (category.type == 0) {
                item.setValue(Formatter.formatMoney(category.receivedValue,
                        MainApp.CURRENCY_SYMBOL, true, true, 0.8f, 0.9f))
            } else {
                item.setValue(Formatter.formatMoney(category.spentValue,
                        MainApp.CURRENCY_SYMBOL, true, true, 0.8f, 0.9f))
            }
            item.setOnClickListener { clickListener(category) }
        }
    }

    class AddViewHolder(itemView: View) : CategoryViewHolder(itemView) {

        fun setOnAddClickListener(clickListener: (Unit) -> Unit) {
            itemView.setOnClickListener { clickListener(Unit) }
        }
    }
}
