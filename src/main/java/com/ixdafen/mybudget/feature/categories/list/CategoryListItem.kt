/*
 * Row view for a single category, with setters for its icon and name that
 * CategoryItemViewHolder.bind fills.
 */
package com.ixdafen.mybudget.feature.categories.list

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.item_category_list.view.*

class CategoryListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Takes a drawable resource id, which bind gets from Formatter.getIconResource.
    fun setIconResource(iconResourceId: Int) {
        iconImg.setImageResource(iconResourceId)
    }

    fun setName(name: String) {
        nameTv.text = name
    }

}
