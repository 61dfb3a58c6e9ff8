/*
 * Wraps an AlertDialog built from a custom layout that shows the given body text and one OK
 * button. show() displays it, and tapping OK closes it before the callback runs.
 */
package com.ixdafen.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.ixdafen.ui.R

class CongratsDialog(context: Context,
                     body: String,
                     val okClickListener: () -> Unit) {

    private val dialog: AlertDialog

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_congrats, null)

        val bodyTv = view.findViewById<TextView>(R.id.bodyTv)
        bodyTv.text = body

        // dialog is assigned here, before the click listener below refers to it, and the listener
        // reads it only when clicked.
        dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()

        view.findViewById<Button>(R.id.okBtn)
                .setOnClickListener {
                    // Dismissal comes first, so the dialog is already closing when okClickListener
                    // runs.
                    dialog.dismiss()
                    okClickListener()
                }
    }


    fun show() = dialog.show()
}
