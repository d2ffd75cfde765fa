package com.obmedex.app.zesport2.Utility;

import java.util.Calendar;

public class CalendarUitls {
    /**
     * True when both days fall in the same Monday-to-Sunday week. Neither calendar is changed.
     */
    public static boolean equalOfWeek(Calendar a, Calendar b) {
        return mondayOf(a).equals(mondayOf(b));
    }

    private static String mondayOf(Calendar c) {
        Calendar monday = Calendar.getInstance();
        monday.setTime(c.getTime());
        // Back to Monday: Sunday (1) goes back 6 days, Monday (2) stays.
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return monday.get(Calendar.YEAR) + "-" + monday.get(Calendar.DAY_OF_YEAR);
    }
}
