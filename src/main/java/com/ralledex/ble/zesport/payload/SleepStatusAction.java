/*
 * Numbers the five sleep states 0 to 4. fromValue returns LIGHTSLEEP for any unmatched value, so
 * an unknown byte decodes as light sleep.
 */
package com.ralledex.ble.zesport.payload;

public enum SleepStatusAction {
    WAKEUP(0),
    LIGHTSLEEP(1),
    DEEPSLEEP(2),
    START(3),
    OVER(4),
    ;

    private int value;

    SleepStatusAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SleepStatusAction fromValue(int value) {
        for (SleepStatusAction val : SleepStatusAction.values())
            if (val.value == value)
                return val;
        return LIGHTSLEEP;
    }
}
