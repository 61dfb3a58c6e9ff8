/*
 * Checks DateUtils' period bounds when periods start on the 31st, which some months do not have.
 */
package com.ixdafen.format

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class DateUtilsTest {
    /**
     * Local time in 2025; month takes Calendar's zero-based constants. Milliseconds are zeroed so
     * the result can equal the computed bounds exactly.
     */
    private fun at(month: Int, day: Int, hour: Int, minute: Int = 0, second: Int = 0) =
        Calendar.getInstance().apply { set(2025, month, day, hour, minute, second); set(Calendar.MILLISECOND, 0) }.timeInMillis

    @Test
    fun aStartDayPastTheMonthsLengthPutsEachDayInOnePeriod() {
        // Periods start on the 31st; April has 30 days, so its period starts on the 30th.
        assertEquals(at(Calendar.MARCH, 31, 0), DateUtils.getPeriodStart(at(Calendar.APRIL, 29, 12), 31))
        // The period ends one second before the next one starts on April 30th.
        assertEquals(at(Calendar.APRIL, 29, 23, 59, 59), DateUtils.getPeriodEnd(at(Calendar.APRIL, 29, 12), 31))
        assertEquals(at(Calendar.APRIL, 30, 0), DateUtils.getPeriodStart(at(Calendar.APRIL, 30, 12), 31))
        // May has 31 days, so the next period starts on May 31st and this one ends a second
        // before.
        assertEquals(at(Calendar.MAY, 30, 23, 59, 59), DateUtils.getPeriodEnd(at(Calendar.APRIL, 30, 12), 31))
    }
}
