/*
 * Drives the screen for creating or editing one reminder. init loads either an existing
 * LiftReminder or a bare reminder type from the bundle, fills the date, time, weekday and way
 * fields, and pushes each value to the ReminderListener for display. Weekday taps, the picker
 * dialogs and way selection then change those fields in place, and isShowDate decides whether the
 * reminder is one-time (date row shown) or repeating. saveReminder builds a LiftReminder from the
 * fields, places it in the stored list and opens the list screen with it. init must run first,
 * because it loads the image id arrays and the date fields that the other methods read.
 */
package com.obmedex.app.zesport2.persent;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.json.LiftReminder;
import com.obmedex.app.zesport2.fragment.ReminderAddTypeFragment;
import com.obmedex.app.zesport2.fragment.ReminderListFragment;
import com.obmedex.app.zesport2.utils.DrawAbleUtils;
import com.obmedex.app.zesport2.utils.WeekUtil;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderDetailPresenter extends BaseReminderPresenter{

    private ReminderListener listener;

    private LiftReminder reminder;

    /**
     * True when a LiftReminder came in the bundle. It selects update-in-place instead of a new id
     * on save, and the list screen in "edit" mode on back.
     */
    private boolean isEdit;

    private int reminderType;

    private int reminderWay;

    private Date date;

    /**
     * Minutes since midnight, stored as hour*60+min. For example, 07:30 is 450. For a new
     * reminder, initDate treats 0 as unset and falls back to the current clock.
     */
    private int time;

    private int status;

    /**
     * Index of the currently highlighted way. It indexes nor_reminders and light_reminders and is
     * what saveReminder stores as the reminder way.
     */
    private int lastWay;

    /**
     * Filled from Calendar, so month is zero-based (January is 0), the form both DatePickerDialog
     * and calendar.set expect.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;

    /**
     * Slot i stands for WeekUtil.Weeks[i]. All false means a one-time reminder that uses the date
     * fields.
     */
    private boolean[] weekCheckArray = new boolean[7];
    private int[] nor_reminders;
    private int[] light_reminders;

    private boolean isNewReminder = false;

    private SettingsProperty property;

    public ReminderDetailPresenter(ReminderListener listener){
        this.listener = listener;
        property = ZeApplication.getInstance().getSettingProperty();
    }

    public void init(Bundle bundle){

        // An existing reminder arrives under "LiftReminder". Without one, the bundle must carry
        // "reminderType".
        if(bundle!=null&&bundle.getSerializable("LiftReminder")!=null){
            reminder = (LiftReminder) bundle.getSerializable("LiftReminder");
        }
        if(reminder!=null){
            isEdit = true;
            weekCheckArray = initWeeks(reminder.getRepeat(),weekCheckArray);
            initWeek();
            reminderType = reminder.getReminderType();
            reminderWay = reminder.getReminderWay();
            date = reminder.getDate();
            time = reminder.getTime();
            status = reminder.getStatus();
        }else{
            reminderType = bundle.getInt("reminderType");
            // New reminders start with status 1, which the list screen draws as a switched-on
            // toggle.
            status = 1;
            isNewReminder = true;
        }
        // Must precede setReminderWay, which indexes both image arrays.
        initImages();
        // For a new reminder reminderWay is still 0, so way 0 is highlighted. lastWay also starts
        // at 0, so the un-highlight call targets the same slot.
        setReminderWay(reminderWay);
        initDate();
        listener.showDate(getFormatDate(year,month,day));
        listener.showTime(getFormatTime(hour,min));
        listener.showActivityTypeImg(getTypeDrawable(reminderType));
        listener.showActivityTypeName(getTypeName(reminderType));
    }

    private void initImages(){
        nor_reminders = DrawAbleUtils.getIds(R.array.nor_reminders);
        light_reminders = DrawAbleUtils.getIds(R.array.light_reminders);
    }

    /**
     * Rewrites every slot of checks from the repeat bitmask via WeekUtil.isRepeate and returns the
     * same array, so earlier values never survive.
     */
    public boolean[] initWeeks(int repeat,boolean[] checks){
        for (int i =0;i<checks.length;i++){
            if(WeekUtil.isRepeate(repeat,WeekUtil.Weeks[i])){
                checks[i] = true;
            }else{
                checks[i] = false;
            }
        }
        return checks;
    }

    /**
     * A missing date falls back to today. Time 450 gives hour 7 and min 30. When editing, a stored
     * 0 means midnight. For a new reminder, 0 means use the current clock.
     */
    private void initDate(){
        Calendar calendar = Calendar.getInstance();
        if(date==null){
            date = new Date();
        }
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        if(isEdit||time!=0){
            hour = time/60;
            min = time%60;
        }else{
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
    }

    private void initWeek(){
        for (int i = 0;i<weekCheckArray.length;i++){
            freshWeek(i);
        }
        refreshShowDate();
    }

    /**
     * True when no weekday is selected, i.e. the reminder is one-time and needs the date row.
     */
    private boolean isShowDate(){
        for (boolean check: weekCheckArray){
            if(check){
                return false;
            }
        }
        return true;
    }

    /**
     * Toggles one weekday and redraws its circle. Unchecking the last selected day brings the date
     * row back, and checking a first day hides it.
     */
    public void clickWeek(int position){
        weekCheckArray[position] = !weekCheckArray[position];
        freshWeek(position);
        refreshShowDate();
    }

    public void freshWeek(int position){
        int id;
        int color;
        if(weekCheckArray[position]){
            id = R.drawable.circle_yellow;
            color = Color.WHITE;
        }else{
            id = R.drawable.circle_white;
            color = 0xFF636463;
        }
        listener.showWeek(position,id,color);
    }

    private void refreshShowDate(){
        if(isShowDate()){
            listener.setDateShow();
        }else {
            listener.setDateHidden();
        }
    }

    /**
     * Draws the previous way with its normal image and the new one with its highlighted image,
     * then remembers the new index. reminderWay must be a valid index in both arrays.
     */
    public void setReminderWay(int reminderWay){
        int oldImgId = nor_reminders[this.lastWay];
        int newImgId = light_reminders[reminderWay];
        listener.freshReminderWay(lastWay,reminderWay,oldImgId,newImgId);
        this.lastWay = reminderWay;
    }

    /**
     * The picker opens on the current fields. Its minimum is now, so past days cannot be chosen.
     */
    public void choiceDate(Context context){
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year1, month1, dayOfMonth) -> {
            year = year1;
            month = month1;
            day = dayOfMonth;
            listener.showDate(getFormatDate(year1,month1,dayOfMonth));
        },year,month,day);
        dialog.getDatePicker().setMinDate(new Date().getTime());
        dialog.show();
    }

    public void choiceTime(Context context){
        // Opens in 24-hour mode at the current hour and min. A rejected pick returns early,
        // leaving the fields and the shown time unchanged.
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            // a one-time reminder (no repeat days) only accepts the time if DateUtil allows it
            if(isShowDate()){
                if(DateUtil.isBeforeTime(year,month,day,hourOfDay,minute)){
                    return;
                }
            }
            hour = hourOfDay;
            min = minute;
            listener.showTime(getFormatTime(hourOfDay,minute));
        },hour,min,true);
        dialog.show();
    }

    /**
     * Back navigation. Editing returns to the list in "edit" mode with the stored list. A new
     * reminder returns to the type chooser.
     */
    public void callBack(){
        Fragment fragment;
        if(isEdit){
            fragment = new ReminderListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_MODE","edit");
            bundle.putSerializable("KEY_DATA", (Serializable) MySharedPreferences.getReminderList());
            fragment.setArguments(bundle);
        }else{
            fragment = new ReminderAddTypeFragment();
        }
        listener.CallFragment(fragment);
    }

    public void saveReminder(){
        if(!isEdit){
            // Only new reminders get a fresh id. Edited ones keep the id they were loaded with.
            int reminderId = getAvailableId();
            reminder = new LiftReminder(reminderId);
        }
        reminder.setStatus(status);
        // Local date shadows the field and stays null for repeating reminders, so they are saved
        // without a date.
        Date date = null;
        if(isShowDate()){
            Calendar calendar = Calendar.getInstance();
            // Sets only year, month and day. The time of day stays at now, since the chosen time
            // is stored separately in time.
            calendar.set(year,month,day);
            date = calendar.getTime();
        }
        reminder.setDate(date);
        // Same minutes-since-midnight form as the field, e.g. 07:30 gives 450.
        int time = hour*60+min;
        reminder.setTime(time);
        List<Integer> weeks = new ArrayList<>();
        for(int i=0;i<weekCheckArray.length;i++){
            if(weekCheckArray[i]){
                weeks.add(WeekUtil.Weeks[i]);
            }
        }
        // Selected weekdays are folded into one bitmask by WeekUtil.getRepeat. No selection yields
        // the value for a one-time reminder.
        int repeat = WeekUtil.getRepeat(weeks);
        reminder.setRepeat(repeat);
        reminder.setReminderWay(lastWay);
        reminder.setReminderType(reminderType);
        List<LiftReminder> reminders = MySharedPreferences.getReminderList();
        if(isEdit){
            // Replaces the entry at the index found for this id, keeping the reminder's place in
            // the list.
            int index = getIndexWithShowReminder(reminder.getId());
            reminders.set(index,reminder);
        }else{
            reminders.add(reminder);
        }
        ReminderListFragment fragment = new ReminderListFragment();
        Bundle bundle = new Bundle();
        // Only a new reminder is written to MySharedPreferences and sent through SettingsProperty
        // here, with snooze 0. An edited one travels in the bundle under "edit" mode and is saved
        // and sent when the list screen leaves editing.
        if(isNewReminder){
            MySharedPreferences.setReminderList(reminders);
            bundle.putString("KEY_MODE","add");
            property.setReminder(reminder.getId(), ERemindAction.fromValue(status),date,time,repeat,0, ERemindMode.fromValue(lastWay),ERemindType.fromValue(reminderType));
        }else {
            bundle.putString("KEY_MODE","edit");
        }
        bundle.putSerializable("KEY_DATA", (Serializable) reminders);
        fragment.setArguments(bundle);
        listener.CallFragment(fragment);
    }

    /**
     * Implemented by the detail view. Every display change the presenter makes goes through these
     * calls.
     */
    public interface ReminderListener{
        void CallFragment(Fragment fragment);
        void showDate(String date);
        void showTime(String time);
        void showWeek(int postion,int drawableId,int colid);
        void freshReminderWay(int oldId,int newId,@DrawableRes int oldImgId,@DrawableRes int newImgId);
        void showActivityTypeImg(int id);
        void showActivityTypeName(int id);
        void setDateShow();
        void setDateHidden();
    }

}
