/*
 * Maps watch face edit operations to their numeric codes 0 to 2, converting in both directions.
 */
package com.ralledex.ble.zesport.payload;

public enum EWatchFaceEditMode {
    EDIT_DATA(0),
    DELETE(1),
    EDIT_IMAGE(2);


    private int value;
    EWatchFaceEditMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unmatched values, such as -1 or 3, fall back to EDIT_DATA, so callers always get a non-null
     * mode.
     */
    public static EWatchFaceEditMode fromValue(int value) {
        for (EWatchFaceEditMode e : EWatchFaceEditMode.values()) {
            if (e.value == value)
                return e;
        }
        return EDIT_DATA;
    }
}
