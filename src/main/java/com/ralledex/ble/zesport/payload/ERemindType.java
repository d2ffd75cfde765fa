/*
 * Pairs each reminder category with its numeric code (1 to 9), converting in both directions
 * through getValue and fromValue.
 */
package com.ralledex.ble.zesport.payload;

public enum ERemindType {
    EAT(1),
    MEDICINE(2),

    SPORT(3),
    DRINK(4),

    SLEEP(5),
    GETUP(6),

    MEETING(7),
    BILL(8),

    CUSTOM(9);

    private int value;
    ERemindType(int id) {
        this.value = id;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Codes start at 1, so 0, like any other unmatched value such as 10, resolves to EAT instead
     * of null.
     */
    public static ERemindType fromValue(int id) {
        for( ERemindType e : ERemindType.values()) {
            if (e.value == id)
                return e;
        }
        return ERemindType.EAT;
    }
}
