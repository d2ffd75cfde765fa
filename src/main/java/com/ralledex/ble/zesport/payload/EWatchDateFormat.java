/*
 * Maps watch date display orders to codes 0 to 2 for encoding settings, and decodes them back
 * through fromValue.
 */
package com.ralledex.ble.zesport.payload;

public enum EWatchDateFormat {
    MM_DD_YY(0),
    DD_MM_YY(1),
    YY_MM_DD(2);

    private int value;
    EWatchDateFormat(int id) {
        this.value = id;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * An unknown code resolves to YY_MM_DD, the last constant, not to the code-0 MM_DD_YY; for
     * example fromValue(5) gives YY_MM_DD.
     */
    public static EWatchDateFormat fromValue(int id) {
        for (EWatchDateFormat f : EWatchDateFormat.values()) {
            if (f.value == id)
                return f;
        }
        return EWatchDateFormat.YY_MM_DD;
    }
}
