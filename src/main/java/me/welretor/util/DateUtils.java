package me.welretor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public enum DATE_FORMAT {
        SHORT_DATE_MONTH_DAY_FORMAT("EEE, MMM d"),
        TIME_FORMAT("HH:mm");

        private final String mPattern;

        DATE_FORMAT(String pattern) {
            mPattern = pattern;
        }
    }

    public static String getDateString(DATE_FORMAT format, Date date, String tzName) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format.mPattern, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(tzName));
        return dateFormat.format(date);
    }
}
