/*
 * Three date field orders: month-first, day-first and year-first.
 */
package com.ralledex.wearable.universal;

public enum WatchDateFormat {
    MMDDYY,
    DDMMYY,
    YYMMDD
}
