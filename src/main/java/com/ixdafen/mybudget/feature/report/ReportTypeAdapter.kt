/*
 * Spinner adapter that shows each report type name in one TextView, with item_report_type for the
 * closed spinner and item_report_type_dropdown for the open list, while ArrayAdapter takes count
 * and items from the same list.
 */
package com.ixdafen.mybudget.feature.report

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ixdafen.mybudget.R

class ReportTypeAdapter(
    context: Context,
    private val types: List<String>
) : ArrayAdapter<String>(context,
    R.layout.item_report_type,
    types) {

  override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
    // A recycled view is reused as given, so the id lookup expects it to come from this same
    // layout; position must lie within types.
    val targetView = view ?: View.inflate(context, R.layout.item_report_type_dropdown, null)
    val fieldDelimiterTv = targetView.findViewById<TextView>(R.id.reportTypeDropTv)
    fieldDelimiterTv.text = types[position]
    return targetView
  }

  override fun getView(position: Int, view: View?, parent: ViewGroup): View {
    val targetView = view ?: View.inflate(context, R.layout.item_report_type, null)
    val fieldDelimiterTv = targetView.findViewById<TextView>(R.id.reportTypeTv)
    fieldDelimiterTv.text = types[position]
    return targetView
  }
}
