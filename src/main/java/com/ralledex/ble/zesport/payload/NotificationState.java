/*
 * Defines one bit per reminder kind, plus helpers to combine, test and print a bitmask of them.
 * notifications ORs flags together, isNotify tests membership, and notifyToString lists the set
 * flags by name.
 */
package com.ralledex.ble.zesport.payload;

public class NotificationState {
    public static final int PHONE_CALL = 0x01;//来电提醒
    public static final int MISSED_CALL = 0x01 << 1;//未接来电提醒
    public static final int MESSAGE = 0x01 << 2;//短信提醒
    public static final int SOCIAL = 0x01 << 3;//社交软件提醒
    public static final int CALENDAR = 0x01 << 4;//日历提醒
    public static final int ANTI_LOST = 0x01 << 5;//防丢提醒
    public static final int TARGET = 0x01 << 6;//完成目标提醒

     /**
      * Duplicates are harmless because OR is idempotent, and no arguments give 0. For example,
      * PHONE_CALL and MESSAGE give 0x01 | 0x04 = 5.
      */
     public static int notifications(int... notifySource) {
        int value = 0;
        for (int v : notifySource) {
            value = value | v;
        }
        return value;
    }

    public static String notifyToString(int notify) {
        String insert = isNotify(notify, PHONE_CALL) ? " PHONE_CALL" : "";
        insert += isNotify(notify, MISSED_CALL) ? " MISSED_CALL" : "";
        insert += isNotify(notify, MESSAGE) ? " MESSAGE" : "";
        insert += isNotify(notify, SOCIAL) ? " SOCIAL" : "";
        insert += isNotify(notify, CALENDAR) ? " CALENDAR" : "";
        insert += isNotify(notify, ANTI_LOST) ? " ANTI_LOST" : "";
        insert += isNotify(notify, TARGET) ? " TARGET" : "";
        // Each name carries a leading space, so 5 prints as [ PHONE_CALL MESSAGE] and 0 prints as
        // [].
        return "[" + insert + "]";
    }

    public static boolean isNotify(int notify, int type) {
        // Every bit of type must be set, so a multi-bit type matches only when all its bits are
        // present.
        return (notify & type) == type;
    }
}
