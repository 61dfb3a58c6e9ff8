/*
 * Lets a list differ treat two categories with the same id as the same row, and redraw that row
 * only when equals reports that the two differ.
 */
package com.ixdafen.mybudget.feature.statistic.chart

import android.support.v7.util.DiffUtil
import com.ixdafen.model.Category

object ChartItemDiffCallback : DiffUtil.ItemCallback<Category>() {

    override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean =
            oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean =
            oldItem == newItem
}
