package com.ixdafen.format;

import java.util.Calendar;

public class DateUtils {
    // Start (00:00:00) of the monthly period that begins on the given day of month and contains the date.
    public static long getPeriodStart(long date, int day) {
        // Calendar.getInstance uses the default time zone and locale, so period boundaries follow
        // that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Before the start day (clamped to this month's length), the period began last month. For
        // example, a date on the 10th with day 15 steps back one month.
        if (calendar.get(Calendar.DAY_OF_MONTH) < Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            calendar.add(Calendar.MONTH, -1);
        }
        // Clamps to the month's length, so day 31 in a 28-day February gives the 28th.
        calendar.set(Calendar.DAY_OF_MONTH, day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH) ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    // End (23:59:59) of the monthly period that begins on the given day of month and contains the date.
    public static long getPeriodEnd(long date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // On or after the start day, the period ends next month. For example, the 20th with day 15
        // ends on the 14th of the following month at 23:59:59.
        if (calendar.get(Calendar.DAY_OF_MONTH) >= Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            calendar.add(Calendar.MONTH, 1);
        }
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For day 1 this sets day 0, which the default lenient Calendar resolves to the last day
        // of the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, lastDay) - 1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }

    /**
     * Both month arrays are indexed by Calendar.MONTH (0 to 11), so each needs at least 12
     * entries. A null lang takes the non-"ru" branch. Output is "5 <month lowercased> yyyy" for ru
     * and "<month> 5, yyyy" otherwise.
     */
    public static String formatDate(long date, String lang, String[] months, String[] ruMonths) {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if ("ru".equals(lang)) {
            builder.append(String.valueOf(day));
            builder.append(" ");
            builder.append(ruMonths[calendar.get(Calendar.MONTH)].toLowerCase());
            builder.append(" ");
            builder.append(calendar.get(Calendar.YEAR));
        } else {
            builder.append(months[calendar.get(Calendar.MONTH)]);
            builder.append(" ");
            builder.append(day);
            builder.append(",");
            builder.append(" ");
            builder.append(calendar.get(Calendar.YEAR));
        }
        return builder.toString();
    }

    /**
     * Compares only the DAY_OF_YEAR field of the two instants, each read in the default time zone.
     */
    public static boolean isDifferentDay(long date1, long date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);
        return calendar1.get(Calendar.DAY_OF_YEAR) != calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
