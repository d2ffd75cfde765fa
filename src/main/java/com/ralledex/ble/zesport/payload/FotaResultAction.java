/*
 * Enumerates firmware-update result codes 0 to 3 and converts received codes back to constants.
 */
package com.ralledex.ble.zesport.payload;

public enum FotaResultAction {
    SUCCESS(0),
    FAIL(1),
    RESET(2),
    LOWBATTERY(3);

    private int value;
    FotaResultAction(int id) {
        this.value = id;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unknown codes, such as 7, map to FAIL, so an unexpected value is treated as an unsuccessful
     * update.
     */
    public static FotaResultAction fromValue(int id) {
        for (FotaResultAction e : FotaResultAction.values()) {
            if (e.value == id)
                return e;
        }
        return FAIL;
    }
}
