/*
 * Maps the reminder alert mode codes 0 to 4 to named constants.
 */
package com.ralledex.ble.zesport.payload;

public enum ERemindMode {
    RING(0),
    VIBRATION(1),
    RING_VIBRATION(2),
    MUTE_RING(3),
    MUTE_VIBRATION(4);

    private int value;

    ERemindMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ERemindMode fromValue(int value) {
        for (ERemindMode event : ERemindMode.values()) {
            if (event.value == value) {
                return event;
            }
        }
        // Unknown codes fall back to RING_VIBRATION, code 2, instead of the first constant as the
        // other enums here do.
        return ERemindMode.RING_VIBRATION;
    }

}
