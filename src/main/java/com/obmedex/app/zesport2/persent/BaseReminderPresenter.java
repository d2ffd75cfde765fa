/*
 * Formats reminder dates and times for display, maps 1-based reminder types to resource ids, and
 * finds reminder ids and positions in the reminder list saved in MySharedPreferences. The order of
 * the date parts depends on the app's local country code. Times are zero-padded hours and minutes.
 * Each resource-id array is loaded on its getter's first call and cached in a field per instance.
 * The protected arrays stay null until their getter has run.
 */
package com.obmedex.app.zesport2.persent;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.json.LiftReminder;
import com.obmedex.app.zesport2.utils.DrawAbleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseReminderPresenter {
    /**
     * Filled on the first getTypeDrawable call; null before that.
     */
    protected int[] reminderDrawables;
    /**
     * Filled on the first getTypeName call; null before that.
     */
    protected int[] reminderNames;
    /**
     * Filled on the first getTypeSheetDrawable call; null before that.
     */
    private int[] reminderSheetDrawables;

    /**
     * 获取本地化日期格式(按国家排列年/月/日)
     */
    public String getFormatDate(Date dt) {
        Calendar calendar = Calendar.getInstance();
        // A null date stands for the current date and time.
        if (dt == null) {
            dt = new Date();
        }
        calendar.setTime(dt);
        // Calendar.MONTH is zero-based (January is 0) and is passed on unchanged; the overload
        // below adds 1.
        return getFormatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getFormatDate(int year, int month, int day) {
        String country = ZeApplication.getInstance().getLocalCountry();

        // %02d only pads values below 10, so 2024 stays "2024" while 5 becomes "05".
        String yyyy = String.format("%02d", year);
        String MM = String.format("%02d", month + 1);
        String dd = String.format("%02d", day);
        // Example for year 2024, month 0, day 5: CN gives "2024/01/05", US gives "01/05/2024", and
        // any unlisted country such as DE gives "05/01/2024". getLocalCountry must not return null
        // here.
        if (country.equals("CN") || country.equals("TW")) {
            return yyyy + "/" + MM + "/" + dd;
        }
        if (country.equals("US")
                || country.equals("GB")
                || country.equals("AU")
                || country.equals("CA")
                || country.equals("IE")
                || country.equals("IN")
                || country.equals("NZ")
                || country.equals("SG")
                || country.equals("ZA")
                ) {
            return MM + "/" + dd + "/" + yyyy;
        }
        return dd + "/" + MM + "/" + yyyy;
    }

    /**
     * 获取本地化时间格式(HH:mm)
     */
    public String getFormatTime(int time) {
        // time is minutes since midnight: 605 gives hour 10 and min 5, so "10:05". Hours do not
        // wrap, so 1500 gives "25:00".
        int hour = time / 60;
        int min = time % 60;
        return getFormatTime(hour, min);
    }

    /**
     * 获取本地化时间格式(HH:mm)
     */
    public String getFormatTime(int hour, int min) {
        String HH = String.format("%02d", hour);
        String mm = String.format("%02d", min);
        return HH + ":" + mm;
    }

    public int getTypeDrawable(int type) {
        if (reminderDrawables == null) {
            reminderDrawables = DrawAbleUtils.getIds(R.array.type_reminders_drawable);
        }
        // Types are 1-based: type 1 reads index 0. A type of 0, or one past the array length,
        // throws ArrayIndexOutOfBoundsException.
        return reminderDrawables[type - 1];
    }

    public int getTypeSheetDrawable(int type) {
        if (reminderSheetDrawables == null) {
            reminderSheetDrawables = DrawAbleUtils.getIds(R.array.type_sheet_reminders_drawable);
        }
        return reminderSheetDrawables[type - 1];
    }

    public int getTypeName(int type) {
        if (reminderNames == null) {
            reminderNames = DrawAbleUtils.getIds(R.array.type_reminders_name);
        }
        return reminderNames[type - 1];
    }

    /**
     * 获取一个可用的id
     */
    public int getAvailableId() {
        // Collects every stored id, then returns the lowest id from 0 to 19 that is unused. If all
        // twenty are taken it falls back to 0.
        List<LiftReminder> reminderList = MySharedPreferences.getReminderList();
        List<Integer> useIds = new ArrayList<>();
        for (LiftReminder reminderShow : reminderList) {
            useIds.add(reminderShow.getId());
        }
        for (int i = 0; i < 20; i++) {
            // contains boxes i to an Integer and compares by value.
            if (!useIds.contains(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取reminder在数组中的位置
     */
    public int getIndexWithShowReminder(int id) {
        // Stays -1 when no reminder has this id. With duplicate ids the first match ends the
        // search.
        int index = -1;
        List<LiftReminder> reminderList = MySharedPreferences.getReminderList();
        for (LiftReminder item : reminderList) {
            if (item.getId() == id) {
                index = reminderList.indexOf(item);
                break;
            }
        }
        return index;
    }
}
