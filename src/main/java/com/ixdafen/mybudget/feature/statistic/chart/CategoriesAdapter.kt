package com.ixdafen.mybudget.feature.statistic.chart

import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model.Category
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.statistic.view.CategoryListItem

/**
 * Category rows with a check box. clickEnabled turns the rows on or off, and withValue shows each
 * category's amount next to its name.
 */
class CategoriesAdapter(
    private val clickEnabled: Boolean,
    private val checkChangeListener: (Category) -> Unit,
    private val withValue: Boolean
) : ListAdapter<Category, CategoryViewHolder>(ChartItemDiffCallback) {

    // Rows show their amounts unless told otherwise; this form also takes the listener as a
    // trailing lambda.
    constructor(clickEnabled: Boolean, checkChangeListener: (Category) -> Unit) : this(clickEnabled, checkChangeListener, true)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // The root of item_statistic_category must be a CategoryListItem, or this cast throws.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_statistic_category, parent, false) as CategoryListItem
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(getItem(position), clickEnabled, checkChangeListener, withValue)
    }

    fun setCategories(categories: List<Category>) {
        submitList(categories)
    }

    /**
     * Rebinds every row, for changes made to the categories in place.
     */
    fun refresh() {
        notifyDataSetChanged()
    }
}
