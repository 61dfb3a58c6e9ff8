/*
 * A text watcher that cuts an EditText's text to two decimal places as the user types.
 */
package com.ixdafen.mybudget.custom.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class DecimalTextWatcher(private val valueEt: EditText) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // Keeps at most two digits after the decimal point.
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // The watcher is detached here because setText below would otherwise call it again.
        valueEt.removeTextChangedListener(this)

        val str = sequence.toString()
        val pos = str.indexOf(".")
        // For example "12.345" gives pos 2 and 6 - 2 = 4 > 3, so the text becomes "12.34". Only
        // the first dot counts.
        if (str.length - pos > 3 && pos != -1) {
            val newStr = str.substring(0, pos + 3)
            valueEt.setText(newStr)
            valueEt.setSelection(newStr.length)
        }

        valueEt.addTextChangedListener(this)
    }

    override fun afterTextChanged(editable: Editable?) {
    }

}
