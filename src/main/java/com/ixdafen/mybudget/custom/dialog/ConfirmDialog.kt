/*
 * An AlertDialog that asks the user to confirm a message: the caller's listener handles the
 * positive button, and the dialog handles its own cancel button.
 */
package com.ixdafen.mybudget.custom.dialog

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.ixdafen.mybudget.R

class ConfirmDialog(context: Context, message: String, positiveClickListener: DialogInterface.OnClickListener, okText: String) : AlertDialog(context), DialogInterface.OnClickListener {

    init {
        setMessage(message)
        setButton(DialogInterface.BUTTON_POSITIVE, okText, positiveClickListener)
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), this)
    }

    /**
     * Only the negative button is registered with this, so any click here just closes the dialog.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
