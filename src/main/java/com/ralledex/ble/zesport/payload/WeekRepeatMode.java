/*
 * Encodes days of the week as bits of one int, from Sunday in bit 0 to Saturday in bit 6, and
 * converts such a mask back into the universal day list or a readable string. repeat builds masks
 * and isRepeat tests them. The other two methods walk the seven days in Sunday-to-Saturday order
 * through isRepeat.
 */
package com.ralledex.ble.zesport.payload;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 星期转换为位
 */
public class WeekRepeatMode {
    public static final int NONE = 0x00;
    public static final int SUNDAY = 0x01;
    public static final int MONDAY = 0x01 << 1;
    public static final int TUESDAY = 0x01 << 2;
    public static final int WEDNESDAY = 0x01 << 3;
    public static final int THURSDAY = 0x01 << 4;
    public static final int FRIDAY = 0x01 << 5;
    public static final int SATURDAY = 0x01 << 6;


    /**
     * ORs the given day flags together: repeat(MONDAY, FRIDAY) gives 0x02 | 0x20 = 0x22.
     * Duplicates change nothing, and calling it with no arguments gives NONE.
     */
    public static int repeat(int... modes) {
        int mode = 0x00;
        for (int weekDay : modes) {
            mode = mode | weekDay;
        }
        return mode;
    }

    public static List<com.ralledex.wearable.universal.WeekRepeatMode> getUniversalModes(int mode) {
        List<com.ralledex.wearable.universal.WeekRepeatMode> repeatModes = new ArrayList<>();
        // Bits above Saturday are ignored, so the list holds at most seven entries, in
        // Sunday-first order.
        if(isRepeat(mode, SUNDAY)) {
            repeatModes.add(com.ralledex.wearable.universal.WeekRepeatMode.SUNDAY);
        }
        if(isRepeat(mode, MONDAY)) {
            repeatModes.add(com.ralledex.wearable.universal.WeekRepeatMode.MONDAY);
        }
        if(isRepeat(mode, TUESDAY)) {
            repeatModes.add(com.ralledex.wearable.universal.WeekRepeatMode.TUESDAY);
        }
        if(isRepeat(mode, WEDNESDAY)) {
            repeatModes.add(com.ralledex.wearable.universal.WeekRepeatMode.WEDNESDAY);
        }
        if(isRepeat(mode, THURSDAY)) {
            repeatModes.add(com.ralledex.wearable.universal.WeekRepeatMode.THURSDAY);
        }
        if(isRepeat(mode, FRIDAY)) {
            repeatModes.add(com.ralledex.wearable.universal.WeekRepeatMode.FRIDAY);
        }
        if(isRepeat(mode, SATURDAY)) {
            repeatModes.add(com.ralledex.wearable.universal.WeekRepeatMode.SATURDAY);
        }
        return repeatModes;
    }


    public static String repeatToString(int mode) {
        // For 0x22 this yields "[ MONDAY FRIDAY]", and for NONE just "[]".
        return "[" + (isRepeat(mode, SUNDAY) ? " SUNDAY" : "") +
                (isRepeat(mode, MONDAY) ? " MONDAY" : "") +
                (isRepeat(mode, TUESDAY) ? " TUESDAY" : "") +
                (isRepeat(mode, WEDNESDAY) ? " WEDNESDAY" : "") +
                (isRepeat(mode, THURSDAY) ? " THURSDAY" : "") +
                (isRepeat(mode, FRIDAY) ? " FRIDAY" : "") +
                (isRepeat(mode, SATURDAY) ? " SATURDAY" : "") +
                "]";
    }

    public static boolean isRepeat(int mode, int week) {
        // Returns true only when every bit of week is set in mode, so passing NONE as week always
        // returns true.
        return (mode & week) == week;
    }

}
