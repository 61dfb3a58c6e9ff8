/*
 * Holder types for the category list. Being sealed lets the adapter's when cover every subtype,
 * and only the category holder has binding logic.
 */
package com.ixdafen.mybudget.feature.categories.list

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.model.Category
import com.ixdafen.mybudget.animation.Formatter

sealed class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class CategoryItemViewHolder(itemView: View) : CategoryViewHolder(itemView) {

        fun bind(category: Category, clickListener: (Category) -> Unit) {
            val categoryItem = itemView as CategoryListItem
            categoryItem.setName(category.name)
            categoryItem.setIconResource(Formatter.getIconResource(category.imageId))
            // Set on every bind, so a recycled row reports its current category.
            categoryItem.setOnClickListener { clickListener(category) }
        }
    }

    class TypeOutViewHolder(itemView: View) : CategoryViewHolder(itemView)

    class TypeInViewHolder(itemView: View) : CategoryViewHolder(itemView)

}
