/*
 * Converts between the watch protocol's remind enums and the universal interface's remind types,
 * and turns a weekday list into a bitmask. Each method is a stateless switch that picks or builds
 * a value per call. The ERemindMode, RemindMode and type converters fall back to RING or EAT for
 * constants they do not list instead of failing. A null argument makes the loop or switch throw
 * NullPointerException.
 */
package com.ralledex.ble.zesport.utils;

import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindSimpleMode;
import com.ralledex.ble.zesport.payload.ERemindType;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.RemindType;
import com.ralledex.wearable.universal.WeekRepeatMode;

import java.util.List;

public class TranslateUtils {
    /**
     * 将接口星期转换为协议中的星期
     */
    public static int getRepeat(List<WeekRepeatMode> list) {
        // Builds a bitmask with Sunday as bit 0 up to Saturday as bit 6; e.g. MONDAY and FRIDAY
        // give 2 + 32 = 34, and an empty list gives 0.
        int repeat = 0;
        for (WeekRepeatMode weekRepeatMode : list) {
            switch (weekRepeatMode) {
                case SUNDAY:
                    // Bits are added, not ORed, so a repeated day carries into the next bit:
                    // MONDAY twice gives 4, the same as TUESDAY.
                    repeat++;
                    break;
                case MONDAY:
                    repeat += 2;
                    break;
                case TUESDAY:
                    repeat += 4;
                    break;
                case WEDNESDAY:
                    repeat += 8;
                    break;
                case THURSDAY:
                    repeat += 16;
                    break;
                case FRIDAY:
                    repeat += 32;
                    break;
                case SATURDAY:
                    repeat += 64;
                    break;
            }
        }
        // With each day at most once the result lies between 0 and 127.
        return repeat;
    }

    /**
     * 将手环提醒模式转换为接口模式
     */
    public static IRemindModeProtocol.RemindMode getInterfaceRemindMode(ERemindSimpleMode remindMode) {
        // A new object per call; only the two flags are set, and a constant not listed leaves them
        // as the constructor set them.
        IRemindModeProtocol.RemindMode mode = new IRemindModeProtocol.RemindMode();
        switch (remindMode) {
            case RING_VIBRATION:
                mode.isRingEnable = true;
                mode.isVibrationEnable = true;
                break;
            case RING:
                mode.isRingEnable = true;
                mode.isVibrationEnable = false;
                break;
            case VIBRATION:
                mode.isRingEnable = false;
                mode.isVibrationEnable = true;
                break;
            case Mute:
                mode.isRingEnable = false;
                mode.isVibrationEnable = false;
                break;
        }
        return mode;
    }

    /**
     * 把协议提醒方式转换为接口提醒方式
     */
    public static RemindMode    getInterfaceRemindMode(ERemindMode defaultRemindMode) {
        RemindMode mode;
        // MUTE_RING and MUTE_VIBRATION map to DOUBLE_RING and DOUBLE_VIBRATION; getWatchRemindMode
        // maps them back, so these five values round-trip unchanged.
        switch (defaultRemindMode) {
            case RING:
                mode = RemindMode.RING;
                break;
            case VIBRATION:
                mode = RemindMode.VIBRATION;
                break;
            case RING_VIBRATION:
                mode = RemindMode.RING_VIBRATION;
                break;
            case MUTE_RING:
                mode = RemindMode.DOUBLE_RING;
                break;
            case MUTE_VIBRATION:
                mode = RemindMode.DOUBLE_VIBRATION;
                break;
            default:
                mode = RemindMode.RING; //默认返回响铃
        }

        return mode;
    }

    /**
     * 把接口提醒方式转换为手环提醒方式
     */
    public static ERemindMode getWatchRemindMode(RemindMode remindMode) {
        ERemindMode eRemindMode;
        // Interface MUTE has no watch counterpart and becomes RING, so converting MUTE there and
        // back returns RING, not MUTE.
        switch (remindMode) {
            case RING:
                eRemindMode = ERemindMode.RING;
                break;
            case VIBRATION:
                eRemindMode = ERemindMode.VIBRATION;
                break;
            case RING_VIBRATION:
                eRemindMode = ERemindMode.RING_VIBRATION;
                break;
            case DOUBLE_RING:
                eRemindMode = ERemindMode.MUTE_RING;
                break;
            case DOUBLE_VIBRATION:
                eRemindMode = ERemindMode.MUTE_VIBRATION;
                break;
            //静音不支持，返回普通响铃
            case MUTE:
                eRemindMode = ERemindMode.RING;
                break;
            default:
                // Unlisted interface modes also fall back to RING.
                eRemindMode = ERemindMode.RING;
        }
        return eRemindMode;
    }

    /**
     * 把接口提醒类型转换为手环提醒类型
     */
    public static ERemindType getWatchRemindType(RemindType remindType) {
        ERemindType eType;
        // Names match one to one except WAKEUP, which the watch calls GETUP;
        // getInterfaceRemindType applies the reverse mapping.
        switch (remindType) {
            case EAT:
                eType = ERemindType.EAT;
                break;
            case SPORT:
                eType = ERemindType.SPORT;
                break;
            case MEDICINE:
                eType = ERemindType.MEDICINE;
                break;
            case WAKEUP:
                eType = ERemindType.GETUP;
                break;
            case SLEEP:
                eType = ERemindType.SLEEP;
                break;
            case BILL:
                eType = ERemindType.BILL;
                break;
            case DRINK:
                eType = ERemindType.DRINK;
                break;
            case MEETING:
                eType = ERemindType.MEETING;
                break;
            case CUSTOM:
                eType = ERemindType.CUSTOM;
                break;
            default:
                // Any constant without a case becomes EAT.
                eType = ERemindType.EAT;

        }
        return eType;
    }

    /**
     * 将协议提醒类型转换为接口提醒类型
     */
    public static RemindType getInterfaceRemindType(ERemindType eType) {
        RemindType type;
        // Inverse of getWatchRemindType: GETUP maps back to WAKEUP and the other eight names carry
        // over unchanged.
        switch (eType) {
            case EAT:
                type = RemindType.EAT;
                break;
            case SPORT:
                type = RemindType.SPORT;
                break;
            case MEDICINE:
                type = RemindType.MEDICINE;
                break;
            case GETUP:
                type = RemindType.WAKEUP;
                break;
            case SLEEP:
                type = RemindType.SLEEP;
                break;
            case BILL:
                type = RemindType.BILL;
                break;
            case DRINK:
                type = RemindType.DRINK;
                break;
            case MEETING:
                type = RemindType.MEETING;
                break;
            case CUSTOM:
                type = RemindType.CUSTOM;
                break;
            default:
                // Same EAT fallback as getWatchRemindType.
                type = RemindType.EAT;

        }
        return type;
    }
}
