/*
 * Keeps the phone-side copy of the reminder list as one JSON string in private shared preferences.
 * Every change reads the whole list, edits it in memory and writes the whole list back. onChange
 * applies reminder updates reported by the device in the same way.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.WeekRepeatMode;
import com.ralledex.ble.zesport.utils.GsonUtil;
import com.ralledex.ble.zesport.utils.TranslateUtils;
import com.ralledex.wearable.universal.IRemindProtocol;

import java.util.ArrayList;
import java.util.List;

public class RemindersUtils {
    private static final String REMINDER_LIST = "REMINDER_LIST";

    public static void setReminderList(List<IRemindProtocol.RemindData> list, Context context) {
        // The preference file and the key have the same name. apply writes to disk in the
        // background, while the in-memory preference value changes at once.
        SharedPreferences sharedPreferences = context.getSharedPreferences(REMINDER_LIST, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(REMINDER_LIST, GsonUtil.toJson(list)).apply();
    }

    public static List<IRemindProtocol.RemindData> getReminderList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(REMINDER_LIST, Context.MODE_PRIVATE);
        // When nothing is stored, an empty JSON list is parsed, so callers get an empty list
        // rather than null on first use.
        String data = sharedPreferences.getString(REMINDER_LIST, GsonUtil.toJson(new ArrayList<IRemindProtocol.RemindData>()));
        return GsonUtil.fromJson(data, new TypeToken<List<IRemindProtocol.RemindData>>() {
        });

    }

    /**
     * Returns the first reminder with this id, or null when none matches.
     */
    public static IRemindProtocol.RemindData getReminderById(Context context, int id) {
        IRemindProtocol.RemindData reminderData = null;
        List<IRemindProtocol.RemindData> remindDatas = getReminderList(context);
        for (IRemindProtocol.RemindData remindData : remindDatas) {
            if (remindData.id == id) {
                return remindData;
            }
        }
        return reminderData;
    }

    public static void addReminder(IRemindProtocol.RemindData data, Context context) {
        List<IRemindProtocol.RemindData> list = getReminderList(context);
        list.add(data);
        setReminderList(list, context);
    }

    /**
     * The id must already be stored: for an unknown id the index lookup gives -1, which List.set
     * here and List.remove in deleteReminder reject.
     */
    public static void editReminder(int id, IRemindProtocol.RemindData data, Context context) {
        List<IRemindProtocol.RemindData> list = getReminderList(context);
        int i = getIndexOnReminder(list, id);
        list.set(i, data);
        setReminderList(list, context);
    }

    public static void deleteReminder(int id, Context context) {
        List<IRemindProtocol.RemindData> list = getReminderList(context);
        int i = getIndexOnReminder(list, id);
        list.remove(i);
        setReminderList(list, context);
    }


    /**
     * Action value 0 deletes the reminder if it is present and otherwise does nothing. Any other
     * value adds the reminder when its id is new, or replaces the existing one in its current
     * position. The saved list is returned.
     */
    public static List<IRemindProtocol.RemindData> onChange(ReminderPayload data, Context context) {
        List<IRemindProtocol.RemindData> list = getReminderList(context);
        int i = getIndexOnReminder(list, data.id);
        if (data.action.getValue() == 0) {
            if (i != -1) {
                list.remove(i);
            }
        } else {
            IRemindProtocol.RemindData remindData = getReminderByPayload(data);
            if (i == -1) {
                list.add(remindData);
            } else {
                list.set(i, remindData);
            }
        }
        setReminderList(list, context);
        return list;
    }

    private static IRemindProtocol.RemindData getReminderByPayload(ReminderPayload data) {
        IRemindProtocol.RemindData remindData = new IRemindProtocol.RemindData();
        remindData.id = data.id;
        // Only the OPEN action marks the reminder enabled; any other non-zero action stores it
        // disabled.
        remindData.isEnable = data.action == ERemindAction.OPEN;
        remindData.date = data.date;
        remindData.time = data.time;
        remindData.weekRepeatMode = WeekRepeatMode.getUniversalModes(data.repeat);
        remindData.sleepDuration = data.sleepDuration;
        remindData.remindType = TranslateUtils.getInterfaceRemindType(data.type);
        remindData.remindMode = TranslateUtils.getInterfaceRemindMode(data.mode);
        return remindData;
    }

    /**
     * Linear search for the first reminder with this id; returns -1 when there is no match or the
     * list is empty.
     */
    private static int getIndexOnReminder(List<IRemindProtocol.RemindData> list, int id) {
        int position = -1;
        for (IRemindProtocol.RemindData reminderData : list) {
            if (reminderData.id == id) {
                return list.indexOf(reminderData);
            }
        }
        return position;
    }
}
