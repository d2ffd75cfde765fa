/*
 * Maps the reminder action codes 0 to 2 to named constants.
 */
package com.ralledex.ble.zesport.payload;

public enum ERemindAction {
    DELETE(0),
    OPEN(1),
    CLOSE(2);

    private int value;

    ERemindAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ERemindAction fromValue(int value) {
        for (ERemindAction event : ERemindAction.values()) {
            if (event.value == value) {
                return event;
            }
        }
        // Unknown codes fall back to DELETE, code 0, instead of returning null.
        return ERemindAction.DELETE;
    }
}
