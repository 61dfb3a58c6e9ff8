/*
 * Shows categories in a RecyclerView, where a null entry becomes an add cell and every other entry
 * becomes a category cell. Submitted lists are diffed by category id and by the displayed fields.
 * Clicks, drags and swipes are forwarded to the constructor callbacks. When a dragged cell is
 * released, its holder calls needUpdatePositions, which sets pendingUpdate and rebinds every cell.
 * The next bind of the add cell then calls updatePositions once and clears the flag.
 */
package com.ixdafen.mybudget.feature.categories.main.adapter

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model.Category
import com.ixdafen.mybudget.R

class CategoryAdapter(private val clickListener: (Category) -> Unit,
                        private val addClickListener: (Unit) -> Unit,
                        private val updatePositions: () -> Unit,
                        private val onItemMoveListener: (from: Int, to: Int) -> Unit,
                        private val onItemDismissListener: (position: Int) -> Unit)
    : ListAdapter<Category, CategoryViewHolder>(diffCallback), CategoryTouchListener {

    companion object {
        /**
         * Categories with the same id are the same item. Their contents count as unchanged when
         * the name, both values and the image id match, so a change to any other field alone
         * causes no rebind.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Category>() {

            override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
                return oldItem.name == newItem.name
                        && oldItem.receivedValue == newItem.receivedValue
                        && oldItem.spentValue == newItem.spentValue
                        && oldItem.imageId == newItem.imageId
            }
        }
    }

    /**
     * Set when a drag ends and cleared after updatePositions runs, so several drags before the
     * next add-cell bind still lead to a single updatePositions call.
     */
    private var pendingUpdate = false

    private val needUpdatePositions: (Boolean) -> Unit = {
        pendingUpdate = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val viewHolder: CategoryViewHolder

        // Type 1 comes from getItemViewType for non-null items; any other type gets the add cell.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_category, parent, false)
            viewHolder = CategoryViewHolder.CategoryItemViewHolder(view, needUpdatePositions)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_category_add, parent, false)
            viewHolder = CategoryViewHolder.AddViewHolder(view)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // The !! relies on view types: only non-null items get type 1 and so a
        // CategoryItemViewHolder.
        when (holder) {
            is CategoryViewHolder.CategoryItemViewHolder -> holder.bind(getItem(position)!!, clickListener)
            is CategoryViewHolder.AddViewHolder -> {
                holder.setOnAddClickListener(addClickListener)
                // Runs only when the add cell is bound after a finished drag. notifyDataSetChanged
                // rebinds the cells, and each category-cell bind writes its adapterPosition into
                // category.index.
                if (pendingUpdate) {
                    updatePositions()
                    pendingUpdate = false
                }
            }
        }
    }

    // A null item marks the "add category" cell
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) == null) 2 else 1
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // The view moves at once and the listener reorders the backing data; returning true
        // reports the move as done.
        notifyItemMoved(fromPosition, toPosition)
        onItemMoveListener(fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {
        // The listener gets the position before the removal notice. For example, swiping the cell
        // at position 3 reports 3, and then that cell is animated away.
        onItemDismissListener(position)
        notifyItemRemoved(position)
    }
}
