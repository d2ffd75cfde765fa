/*
 * Formats a Date as a UTC timestamp with no zone suffix and no milliseconds. A new
 * SimpleDateFormat is made on every call because one shared instance is not thread-safe.
 */
package com.ralledex.ble.zesport.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 格式化为UTC时间, e.g. "2024-03-01T08:30:00".
     */
    public static String getUtcString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
