/*
 * Formats a date for display in a named time zone, using a US-locale pattern that the enum
 * selects.
 */
package me.welretor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public enum DATE_FORMAT {
        SHORT_DATE_MONTH_DAY_FORMAT, TIME_FORMAT
    }

    public static String getDateString(DATE_FORMAT format, Date date, String tzName) {
        // TIME_FORMAT gives a 24-hour clock such as "10:00"; the other format gives a day such as
        // "Wed, Mar 10".
        SimpleDateFormat dateFormat = new SimpleDateFormat(format == DATE_FORMAT.TIME_FORMAT ? "HH:mm" : "EEE, MMM d", Locale.US);
        // An unknown zone name makes TimeZone fall back to GMT instead of failing.
        dateFormat.setTimeZone(TimeZone.getTimeZone(tzName));
        return dateFormat.format(date);
    }
}
