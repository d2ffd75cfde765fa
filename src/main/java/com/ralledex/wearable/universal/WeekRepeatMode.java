/*
 * Weekdays starting from Sunday; ordinals run from SUNDAY as 0 to SATURDAY as 6.
 */
package com.ralledex.wearable.universal;

public enum WeekRepeatMode {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY
}
