package com.ralledex.wearable.universal;

/**
 * Reminder categories: nine fixed kinds plus CUSTOM for anything else.
 */
public enum RemindType {
    CLOCK,
    EAT,
    MEDICINE,
    SPORT,
    DRINK,
    SLEEP,
    WAKEUP,
    MEETING,
    BILL,
    CUSTOM
}
