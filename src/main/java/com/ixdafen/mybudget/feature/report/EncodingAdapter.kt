/*
 * Spinner adapter that shows each encoding string in one TextView, with item_encoding for the
 * closed spinner and item_encoding_dropdown for the open list, while ArrayAdapter takes count and
 * items from the same list.
 */
package com.ixdafen.mybudget.feature.report

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ixdafen.mybudget.R

class EncodingAdapter(
    context: Context,
    private val encodings: List<String>
) : ArrayAdapter<String>(context,
    R.layout.item_encoding,
    encodings) {

  override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
    // A recycled view is reused as given, so the id lookup expects it to come from this same
    // layout; position must lie within encodings.
    val targetView = view ?: View.inflate(context, R.layout.item_encoding_dropdown, null)
    val fieldDelimiterTv = targetView.findViewById<TextView>(R.id.encodingDropTv)
    fieldDelimiterTv.text = encodings[position]
    return targetView
  }

  override fun getView(position: Int, view: View?, parent: ViewGroup): View {
    val targetView = view ?: View.inflate(context, R.layout.item_encoding, null)
    val fieldDelimiterTv = targetView.findViewById<TextView>(R.id.encodingTv)
    fieldDelimiterTv.text = encodings[position]
    return targetView
  }
}
