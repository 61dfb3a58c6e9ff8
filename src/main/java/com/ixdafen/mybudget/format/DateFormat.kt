package com.ixdafen.mybudget.format

import java.util.Calendar

/**
 * Formats the date with a stored date format, a String.format pattern over day, month and year in
 * this order, e.g. "%1$02d.%2$02d.%3$d" gives "25.12.2017".
 */
fun formatDate(timeMillis: Long, dateFormat: String): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeMillis
    return String.format(dateFormat, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR))
}
