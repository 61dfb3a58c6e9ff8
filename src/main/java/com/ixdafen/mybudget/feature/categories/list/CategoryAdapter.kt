/*
 * Renders the mixed list of category rows and section markers from the view model. getItemViewType
 * maps each item to a layout resource id, and onCreateViewHolder inflates that same id into the
 * matching holder. onBindViewHolder then fills the holder according to its subtype. Unknown items
 * or ids throw IllegalStateException.
 */
package com.ixdafen.mybudget.feature.categories.list

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model.Category
import com.ixdafen.mybudget.R

class CategoryAdapter(private val clickListener: (Category) -> Unit)
    : ListAdapter<Any, CategoryViewHolder>(CategoryItemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return when (viewType) {
            R.layout.item_category_list -> {
                val categoryItem = LayoutInflater.from(parent.context).inflate(R.layout.item_category_list, parent, false)
                CategoryViewHolder.CategoryItemViewHolder(categoryItem)
            }
            R.layout.list_item_category_type_in -> {
                val typeIn = LayoutInflater.from(parent.context).inflate(R.layout.list_item_category_type_in, parent, false)
                CategoryViewHolder.TypeInViewHolder(typeIn)
            }
            R.layout.list_item_category_type_out -> {
                val typeOut = LayoutInflater.from(parent.context).inflate(R.layout.list_item_category_type_out, parent, false)
                CategoryViewHolder.TypeOutViewHolder(typeOut)
            }
            else -> {
                throw IllegalStateException("Unknown viewType $viewType")
            }
        }

    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // Markers get their localized title from resources; the casts assume the header layouts'
        // root views are the matching custom views.
        when (holder) {
            is CategoryViewHolder.CategoryItemViewHolder -> holder.bind(getItem(position) as Category, clickListener)
            is CategoryViewHolder.TypeOutViewHolder -> {
                val typeOut = holder.itemView as CategoryTypeOutListItem
                typeOut.setName(holder.itemView.context.getString(R.string.expenses))
            }
            is CategoryViewHolder.TypeInViewHolder -> {
                val typeIn = holder.itemView as CategoryTypeInListItem
                typeIn.setName(holder.itemView.context.getString(R.string.incomes))
            }
        }
    }

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate directly from the type.
     * Markers are compared by identity, which works because enum constants are singletons.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is Category -> R.layout.item_category_list
            item === CategoryType.TYPE_OUT -> R.layout.list_item_category_type_out
            item === CategoryType.TYPE_IN -> R.layout.list_item_category_type_in
            else -> throw IllegalStateException("Unknown view type at position $position")
        }
    }
}
