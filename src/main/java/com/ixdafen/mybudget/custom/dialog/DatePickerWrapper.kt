/*
 * Wraps a platform DatePickerDialog that opens on the given date and reports the chosen day as a
 * Calendar. The wrapper is its own date-set listener, so onDateSet builds the Calendar and hands
 * it to the callback, and the min and max limits are set on the inner picker.
 */
package com.ixdafen.mybudget.custom.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.text.format.DateUtils
import android.widget.DatePicker
import com.ixdafen.mybudget.R
import java.util.Calendar

class DatePickerWrapper(context: Context, private val dateSetListener: (Calendar) -> Unit, pickedDate: Calendar) : DatePickerDialog.OnDateSetListener {
    private val datePickerDialog = DatePickerDialog(context, R.style.DatePickerDialogStyle, this,
            pickedDate.get(Calendar.YEAR), pickedDate.get(Calendar.MONTH), pickedDate.get(Calendar.DAY_OF_MONTH))

    fun show() = datePickerDialog.show()

    fun setMinDate(time: Long) {
        val picker = datePickerDialog.datePicker
        // Stores one second before the given time, for example 86400000 becomes 86399000.
        picker.minDate = time - DateUtils.SECOND_IN_MILLIS
    }

    fun setMaxDate(time: Long) {
        val picker = datePickerDialog.datePicker
        picker.maxDate = time - DateUtils.SECOND_IN_MILLIS
    }

    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The result is only passed on while the picker view is on screen.
        if (datePicker.isShown) {
            // Only year, month and day are set, so the hour and minute of the current time stay in
            // the result.
            val pickedCalendar = Calendar.getInstance()
            pickedCalendar.set(Calendar.YEAR, year)
            pickedCalendar.set(Calendar.MONTH, month)
            pickedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            dateSetListener.invoke(pickedCalendar)
        }
    }
}
