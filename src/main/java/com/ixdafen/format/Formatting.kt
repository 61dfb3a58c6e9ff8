/*
 * Extensions that round a double half-up and fill a format string with a millisecond timestamp's
 * day, month and year.
 */
package com.ixdafen.format

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

fun Double.roundToPlaces(places: Int): Double =
    BigDecimal(this).setScale(places, RoundingMode.HALF_UP).toDouble()

fun Long.formatDate(format: String): String {
    val instance = Calendar.getInstance().apply { timeInMillis = this@formatDate }
    // Calendar months start at zero, so one is added before formatting.
    return format.format(
        instance.get(Calendar.DAY_OF_MONTH),
        instance.get(Calendar.MONTH) + 1,
        instance.get(Calendar.YEAR)
    )
}
