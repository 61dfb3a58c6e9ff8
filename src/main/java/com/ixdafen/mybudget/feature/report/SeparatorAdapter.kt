/*
 * Spinner adapter that shows each separator string in one TextView, with item_separator for the
 * closed spinner and item_separator_dropdown for the open list, while ArrayAdapter takes count and
 * items from the same list.
 */
package com.ixdafen.mybudget.feature.report

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ixdafen.mybudget.R

class SeparatorAdapter(
    context: Context,
    private val separators: List<String>
) : ArrayAdapter<String>(context,
    R.layout.item_separator,
    separators) {

  override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
    // A recycled view is reused as given, so the id lookup expects it to come from this same
    // layout; position must lie within separators.
    val targetView = view ?: View.inflate(context, R.layout.item_separator_dropdown, null)
    val fieldDelimiterTv = targetView.findViewById<TextView>(R.id.separatorDropTv)
    fieldDelimiterTv.text = separators[position]
    return targetView
  }

  override fun getView(position: Int, view: View?, parent: ViewGroup): View {
    val targetView = view ?: View.inflate(context, R.layout.item_separator, null)
    val fieldDelimiterTv = targetView.findViewById<TextView>(R.id.separatorTv)
    fieldDelimiterTv.text = separators[position]
    return targetView
  }
}
