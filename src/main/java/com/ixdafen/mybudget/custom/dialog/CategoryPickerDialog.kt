/*
 * Shows the given categories in a list dialog and hands the tapped one to the caller. The
 * constructor builds the AlertDialog first, then wires a CategoryAdapter whose item click forwards
 * the category and dismisses the dialog, while show() only displays it.
 */
package com.ixdafen.mybudget.custom.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import com.ixdafen.model.Category
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.categories.list.CategoryAdapter

class CategoryPickerDialog(context: Context, categories: List<Category>, categoryClickListener: (Category) -> Unit) {

    private val dialog: AlertDialog

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_categories_list, null)
        dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()

        // The callback runs before dismiss, so the caller gets the picked category while the
        // dialog is still open.
        val adapter = CategoryAdapter({
            categoryClickListener.invoke(it)
            dialog.dismiss()
        })
        adapter.submitList(categories)

        with(view.findViewById<RecyclerView>(R.id.categoriesListView)) {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            this.adapter = adapter
        }
    }

    fun show() = dialog.show()

}
