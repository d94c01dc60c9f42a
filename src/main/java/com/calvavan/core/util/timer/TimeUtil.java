/*
 * Reads today's year, month and day from the default Calendar. It also formats two-digit month and
 * day strings and the last day of a given month.
 */
package com.calvavan.core.util.timer;

import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getMonth2() {
        // Zero-padded, so month 3 becomes "03".
        return String.format(Locale.CHINA, "%02d", getMonth());
    }

    public static String getDay2() {
        return String.format(Locale.CHINA, "%02d", getDay());
    }

    /**
     * 某年某月的最后一天 yyyy-MM-dd
     */
    public static String getLastday(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets time and other fields so that only the year, month and day 1 set below
        // count.
        calendar.clear();
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        // The year string is echoed unchanged. For example, month "4" ends "-04-30", and month "2"
        // ends "-02-29" in leap years or "-02-28" otherwise; non-numeric input throws
        // NumberFormatException.
        return String.format(Locale.CHINA, "%s-%02d-%02d", year, Integer.parseInt(month), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
