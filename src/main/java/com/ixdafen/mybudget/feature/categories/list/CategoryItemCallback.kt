/*
 * Lets DiffUtil match entries of a list that mixes Category objects with CategoryType.TYPE_IN and
 * TYPE_OUT markers, where categories match by id and are compared by equality.
 */
package com.ixdafen.mybudget.feature.categories.list

import android.support.v7.util.DiffUtil
import com.ixdafen.model.Category

object CategoryItemCallback : DiffUtil.ItemCallback<Any>(){

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem is Category && newItem is Category) {
            oldItem.id == newItem.id
        } else{
            oldItem == CategoryType.TYPE_IN && newItem == CategoryType.TYPE_IN || oldItem == CategoryType.TYPE_OUT && newItem == CategoryType.TYPE_OUT
        }
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Any matched pair that is not two categories counts as unchanged.
        return if (oldItem is Category && newItem is Category) {
            oldItem == newItem
        } else true
    }

}
