/*
 * Static helpers: the getTime overloads all funnel into one SimpleDateFormat call, defaulting to
 * the device's zone and DEFAULT_PATTERN. setTime stores a server clock offset in a shared static
 * field, and getDateByTimeZone moves wall-clock fields between zones.
 */
package com.leo.commontools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formatting of times, time-zone shifts, and the server clock offset.
 */
public class TimeUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Server time minus device time, in milliseconds, from the last setTime.
     */
    public static long offset;

    /**
     * Calibrates against the server clock; a null time changes nothing.
     */
    public static void setTime(Long serverTime) {
        if (serverTime != null) {
            // Example: server 1,000,500 and device 1,000,000 give 500; device time plus offset
            // then tracks server time.
            offset = serverTime - System.currentTimeMillis();
        }
    }

    public static String getTime(long millis) {
        return getTime(millis, DEFAULT_PATTERN);
    }

    public static String getTime(Long millis, String pattern) {
        return getTime(new Date(millis), pattern);
    }

    public static String getTime(Long millis, String pattern, TimeZone timeZone) {
        return getTime(new Date(millis), pattern, timeZone);
    }

    public static String getTime(Date date, String pattern) {
        return getTime(date, pattern, TimeZone.getDefault());
    }

    public static String getTime(Date date, String pattern, TimeZone timeZone) {
        // A new formatter on each call, so callers on different threads share none.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * Reads the wall-clock fields of date (as seen in the device's zone) as a time in timeZone.
     * Example: 10:00 picked on a device in UTC+8 with timeZone UTC gives the instant 10:00 UTC.
     */
    public static Date getDateByTimeZone(Date date, TimeZone timeZone) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar zoned = Calendar.getInstance(timeZone);
        // clear() zeroes every field, milliseconds included, before the six fields are set.
        zoned.clear();
        zoned.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
                local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
        // Example: 09:30:15.500 on a UTC+8 device with timeZone UTC+1 gives 09:30:15.000 in UTC+1,
        // an instant about seven hours later.
        return zoned.getTime();
    }
}
