/*
 * Assigns a CustomButtonMode to the upper or lower watch button and reads the assignments back.
 * Each mode carries a fixed int code that fromValue maps back to a mode, and
 * getCustomButtonSetting returns plain Integers rather than modes.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface ICustomWatchButtonsProtocol extends IWearableProtocol {
    enum ButtonPosition{
        UP,
        BOTTOM
    }
    enum CustomButtonMode{
        /**
         * Codes run from 1 to 16, one above each constant's ordinal, so getValue and ordinal()
         * cannot be swapped.
         */
        DIM_SCREEN(1),
        HEART_RATE(2),
        CALENDAR(3),
        MUSIC_CONTROL(4),
        TIMER(5),
        CAMERA(6),
        ALARM(7),
        WEATHER(8),
        HOME_TIME_ZONE(9),
        NOTIFICATION_LIST(10),
        SMS_LIST(11),
        STOP_WATCH(12),
        MISSED_CALLS(13),
        ACTIVITY_DATA(14),
        SLEEP_DATA(15),
        FIND_MY_PHONE(16);

        private int value;
        CustomButtonMode(int value){
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Searches values() linearly, so fromValue(12) returns STOP_WATCH.
         */
        public static CustomButtonMode fromValue(int value) {
            for (CustomButtonMode mode : CustomButtonMode.values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }
            // Any code outside 1 to 16, such as 0 or 17, falls back to DIM_SCREEN, so an unknown
            // code reads the same as code 1.
            return DIM_SCREEN;
        }
    }

    void setCustomButtonSetting(ButtonPosition buttonPosition, CustomButtonMode customButtonMode, SetResultCallback callback);

    void getCustomButtonSetting(GetResultCallback<List<Integer>> callback);
}
