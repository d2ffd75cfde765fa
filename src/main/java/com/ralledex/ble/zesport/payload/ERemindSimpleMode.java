/*
 * Maps each reminder alert style to the integer code used on the wire, and maps a received code
 * back to a constant through fromValue.
 */
package com.ralledex.ble.zesport.payload;

public enum ERemindSimpleMode {
    RING_VIBRATION(0),
    RING(1),
    VIBRATION(2),
    Mute(3),
    ;

    private int value;
    ERemindSimpleMode(int id) {
        this.value = id;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Searches the constants in order, so any code outside 0 to 3, such as 7, falls back to
     * RING_VIBRATION and never yields null.
     */
    public static ERemindSimpleMode fromValue(int id) {
        for (ERemindSimpleMode e : ERemindSimpleMode.values()) {
            if (e.value == id)
                return e;
        }
        return ERemindSimpleMode.RING_VIBRATION;
    }
}
