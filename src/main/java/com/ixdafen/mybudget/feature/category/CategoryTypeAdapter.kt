/*
 * Feeds the category type spinner with plain strings. Each string is shown in one layout for the
 * closed spinner and another for the open dropdown list, and both are filled by position from the
 * given list.
 */
package com.ixdafen.mybudget.feature.category

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ixdafen.mybudget.R

class CategoryTypeAdapter(context: Context, private val types: List<String>) :
        ArrayAdapter<String>(context, R.layout.item_category_type, types) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused as is, and the dropdown layout is inflated only when
        // none is given. Either layout must contain a TextView with id nameTv.
        val view = convertView ?: View.inflate(context, R.layout.item_category_type_dropdown, null)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        nameTv.text = types[position]
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: View.inflate(context, R.layout.item_category_type, null)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        nameTv.text = types[position]
        return view
    }
}
