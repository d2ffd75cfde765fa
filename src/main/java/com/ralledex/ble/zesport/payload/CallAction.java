/*
 * Maps the call action codes 0 to 2 to named constants.
 */
package com.ralledex.ble.zesport.payload;

public enum CallAction {
    MUTE(0),
    REFUSE(1),
    ACCEPT(2);

    private int value;

    CallAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CallAction fromValue(int value) {
        for (CallAction event : CallAction.values()) {
            if (event.value == value) {
                return event;
            }
        }
        // Codes other than 0, 1 or 2 fall back to REFUSE instead of failing, so 7 yields REFUSE.
        return CallAction.REFUSE;
    }
}
