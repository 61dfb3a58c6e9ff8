/*
 * Wraps a 24-hour TimePickerDialog that opens at the given hour and minute and passes the picked
 * values straight to the callback.
 */
package com.ixdafen.mybudget.custom.dialog

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
import com.ixdafen.mybudget.R

class TimePickerWrapper(context: Context, private val timeSetListenerL: (Int, Int) -> Unit, hour: Int, minute: Int) : TimePickerDialog.OnTimeSetListener {

    private val timePickerDialog = TimePickerDialog(context, R.style.DatePickerDialogStyle, this, hour, minute, true)

    fun show() = timePickerDialog.show()

    /**
     * The picker may be null and is not used.
     */
    override fun onTimeSet(picker: TimePicker?, hourOfDay: Int, minute: Int) {
        timeSetListenerL.invoke(hourOfDay, minute)
    }

}
