/*
 * Header view for the income section; the adapter casts its item view to this type and sets the
 * localized title.
 */
package com.ixdafen.mybudget.feature.categories.list

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import kotlinx.android.synthetic.main.list_item_category_type_in.view.*

class CategoryTypeInListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun setName(name: String) {
        categoryTypeNameTv.text = name
    }

}
