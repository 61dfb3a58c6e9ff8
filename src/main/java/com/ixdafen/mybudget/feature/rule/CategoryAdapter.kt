/*
 * Supplies a spinner with category rows, each showing the category name and an icon looked up
 * through Formatter from its image id. The closed spinner and its dropdown share the same row
 * layout and binding.
 */
package com.ixdafen.mybudget.feature.rule

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.ixdafen.model.Category
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import kotlinx.android.synthetic.main.item_category_list.view.*

class CategoryAdapter(context: Context, private val categories: List<Category>) :
        ArrayAdapter<Category>(context, R.layout.item_category_list, categories) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a row the spinner hands back or inflates a new one; either way the text and icon
        // are bound again below.
        val view = convertView ?: View.inflate(context, R.layout.item_category_list, null)

        val category = categories[position]

        view.nameTv.text = category.name

        view.iconImg.setImageResource(Formatter.getIconResource(category.imageId))

        return view
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(context, R.layout.item_category_list, null)

        val category = categories[position]

        view.nameTv.text = category.name

        view.iconImg.setImageResource(Formatter.getIconResource(category.imageId))

        return view
    }


}
