/*
 * Maps the watch face region codes 0 to 5, each choosing what a region shows, to named constants.
 */
package com.ralledex.ble.zesport.payload;

public enum ERegionMode {
    NOT_DISPLAY(0), // 不显示
    STEP(1), // 步数
    DISTANCE(2), // 距离
    CALORIE(3), // 卡路里
    HEART_RATE(4), // 心率
    FOREIGN_TIME(5); // 时间

    private int value;

    ERegionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ERegionMode fromValue(int value) {
        for (ERegionMode event : ERegionMode.values()) {
            if (event.value == value) {
                return event;
            }
        }
        // Codes outside 0 to 5 fall back to NOT_DISPLAY, so 9 gives NOT_DISPLAY and the result is
        // never null.
        return ERegionMode.NOT_DISPLAY;
    }
}
