/*
 * Builds the wearable's calendar reminder list from the device calendar provider and sends it in
 * one setCalendar call. Each job clears the shared reminders list, then walks every calendar,
 * reads its events and their reminder offsets, and turns each offset into reminder dates that are
 * not in the past. Repeating events are unrolled to at most twenty occurrences each. The collected
 * list is then sorted by reminder date, cut to the first twenty, and sent with the stored MTU.
 */
package com.obmedex.app.zesport2.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.util.Log;

import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.Reminder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CalendarRemindService extends JobIntentService {

    /**
     * The id under which JobIntentService schedules this work; it differs from FirmwareService's
     * 10002.
     */
    static final int JOB_ID = 10001;
    private final static String TAG = CalendarRemindService.class.getSimpleName();
    /**
     * Filled by getDetailReminder during one checkCalendarAccount run and sent at the end of that
     * run.
     */
    private List<Reminder> reminders = new ArrayList<>();

    public static void enqueueWork(Context context) {
        enqueueWork(context, CalendarRemindService.class, JOB_ID, new Intent());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Clearing first keeps reminders collected by an earlier job from being sent again.
        reminders.clear();
        checkCalendarAccount();
    }

    /**
     * synchronized so that two runs cannot interleave their additions to the shared list.
     */
    private synchronized void checkCalendarAccount() {
        Cursor cursor = null;
        try {
            // Any exception from here down, including one from the nested event queries or from
            // number parsing, is logged by the catch below, and then nothing is sent.
            cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                int calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                getCalendars(calendarId);
            }
            // Sorting before the cut means the twenty earliest reminder dates across all calendars
            // are the ones kept.
            Collections.sort(reminders,
                    (reminder, reminder2) -> reminder.getReminderDate().compareTo(reminder2.getReminderDate()));
            if (reminders.size() > 20) {
                reminders = reminders.subList(0, 20);
            }
            PhoneSettingsProperty settingsProperty = ZeApplication.getInstance().getPhoneSettingsProperty();
            int pro = BaseSp.getInt("MTU", 512);
            settingsProperty.setCalendar(reminders, pro);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "获取日历提醒异常!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads every event of one calendar, with title and description capped at 100 characters. It
     * passes each reminder offset of the event to getDetailReminder. An event with no reminder
     * rows is still passed once with a zero offset, so its start time is used as the reminder
     * time.
     */
    private void getCalendars(int calendarid) {
        String[] Argu = new String[]{calendarid + ""};
        Cursor eventCursor = getContentResolver().
                query(CalendarContract.Events.CONTENT_URI, null, "((" + "calendar_id" + " = ?))", Argu, null);
        try {
        while (eventCursor.moveToNext()) {
            String eventId = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events._ID));
            String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
            String location = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
            String startTime = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
            String endTime = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));
            String description = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
            if (!TextUtils.isEmpty(description) && description.length() >= 100) {
                description=description.substring(0,100);
            }
            if (!TextUtils.isEmpty(title) && title.length() >= 100) {
                title=title.substring(0,100);
            }
            String rrule = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RRULE));
            // Reminder rows are looked up by the event's numeric id, parsed from the _ID column.
            Cursor reminderCursor = CalendarContract.Reminders.query(getContentResolver(), Long.parseLong(eventId), null);
            try {
            if (reminderCursor.getCount() > 0) {
                while (reminderCursor.moveToNext()) {
                    String reminderMinutes = reminderCursor.getString(reminderCursor.getColumnIndex(CalendarContract.Reminders.MINUTES));
                    // MINUTES is read as text and parsed, so each reminder row gives one
                    // getDetailReminder call.
                    getDetailReminder(startTime, endTime, title, description, Integer.valueOf(reminderMinutes), rrule);
                }
            } else {
                getDetailReminder(startTime, endTime, title, description, 0, rrule);
            }
            } finally {
                reminderCursor.close();
            }
        }
        } finally {
            eventCursor.close();
        }
    }

    /**
     * Sets the reminder time to the event start minus reminderMinutes, and adds a Reminder only
     * while that time is still ahead. Without an RRULE the time must be strictly after now. With
     * one, the time is stepped forward by the rule's interval until it reaches now, then up to
     * nineteen further occurrences are added, all bounded by COUNT and UNTIL.
     */
    private void getDetailReminder(String startTime, String endTime, String title, String description, int reminderMinutes, String rrule) {

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(Long.parseLong(startTime));
        Calendar endDate = Calendar.getInstance();
        if (endTime != null) {
            endDate.setTimeInMillis(Long.parseLong(endTime));
        } else {
            // An event without DTEND gets a null end date on its Reminder.
            endDate = null;
        }

        Reminder reminder = new Reminder();
        reminder.setTitle(title);
        reminder.setContent(description);
        reminder.setStartDate(startDate);
        reminder.setEndeDate(endDate);

        Calendar reminderDate = Calendar.getInstance();
        // For example, a start of 10:00 with a 15-minute offset gives 09:45. The 60L keeps the
        // product in long arithmetic.
        long time = startDate.getTimeInMillis() - reminderMinutes * 60L * 1000;
        reminderDate.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();

        if (rrule != null) {
            Calendar stopDates = null;
            int days = 1;
            int type = 0;
            int numerofcal = 0;
            Log.d(TAG, "rrule: " + rrule);
            // Only the FREQ, INTERVAL, COUNT and UNTIL parts are read; other parts are ignored, so
            // occurrences are stepped purely by frequency and interval.
            String[] info = rrule.split(";");
            for (String ss : info) {
                if (ss.startsWith("FREQ")) {
                    // The frequency word is searched for in the whole rule, in the order DAILY,
                    // WEEKLY, MONTHLY, YEARLY. type stays 0 (daily) if none matches.
                    if (rrule.contains("DAILY")) {
                        type = 0;
                    } else if (rrule.contains("WEEKLY")) {
                        type = 1;
                    } else if (rrule.contains("MONTHLY")) {
                        type = 2;
                    } else if (rrule.contains("YEARLY")) {
                        type = 3;
                    }
                } else if (ss.startsWith("INTERVAL")) {
                    // INTERVAL defaults to 1 when absent. Despite the name days, it counts units
                    // of the chosen frequency.
                    days = Integer.valueOf(ss.substring(ss.indexOf("=") + 1));
                } else if (ss.startsWith("COUNT")) {
                    numerofcal = Integer.valueOf(ss.substring(ss.indexOf("=") + 1));
                } else if (ss.startsWith("UNTIL")) {
                    // Only the first eight characters (year, month, day) are used, with the month
                    // made zero-based. The time of day stays whatever getInstance returned.
                    stopDates = Calendar.getInstance();
                    String stops = ss.substring(ss.indexOf("=") + 1);
                    stopDates.set(Integer.valueOf(stops.substring(0, 4)),
                            Integer.valueOf(stops.substring(4, 6)) - 1,
                            Integer.valueOf(stops.substring(6, 8)));
                }
            }
            // Step through occurrences until the first one that is not in the past
            int num = 1;
            // The loop ends once the date reaches now, after 999 steps, at COUNT, or past UNTIL.
            // For example, a daily 09:00 event that began three days ago, checked at noon, steps
            // four times to tomorrow 09:00, leaving num at 5.
            for (; reminderDate.compareTo(today) < 0 && num < 1000; num++) {
                if (numerofcal == num || (stopDates != null && reminderDate.compareTo(stopDates) > 0)) {
                    break;
                }
                switch (type) {
                    case 0:
                        reminderDate.add(Calendar.DATE, days);
                        break;
                    case 1:
                        // add with WEEK_OF_MONTH moves by whole weeks, so INTERVAL=2 steps
                        // fourteen days.
                        reminderDate.add(Calendar.WEEK_OF_MONTH, days);
                        break;
                    case 2:
                        reminderDate.add(Calendar.MONTH, days);
                        break;
                    case 3:
                    default:
                        reminderDate.add(Calendar.YEAR, days);
                        break;
                }
            }
            // If the loop stopped at COUNT, UNTIL or the step limit while the date was still past,
            // nothing is added for this event.
            if (reminderDate.compareTo(today) >= 0 && (stopDates == null || reminderDate.compareTo(stopDates) <= 0)) {
                reminder.setReminderDate(reminderDate);
                reminders.add(reminder);
                // Each later occurrence is computed from the first future date by adding interval
                // times i, not by repeated adds. This keeps month-end clamping from building up
                // over months.
                for (int i = 1; i < 20; i++) {
                    Calendar nextDate = Calendar.getInstance();
                    nextDate.setTime(reminderDate.getTime());
                    switch (type) {
                        case 0:
                            nextDate.add(Calendar.DATE, days * i);
                            break;
                        case 1:
                            nextDate.add(Calendar.WEEK_OF_MONTH, days * i);
                            break;
                        case 2:
                            nextDate.add(Calendar.MONTH, days * i);
                            break;
                        case 3:
                        default:
                            nextDate.add(Calendar.YEAR, days * i);
                            break;
                    }
                    // num is the occurrence number reached above. With COUNT=5 and num=3, only i=1
                    // and i=2 are added, and i=3 returns.
                    if ((numerofcal > 0 && num + i > numerofcal) || (stopDates != null && nextDate.getTimeInMillis() > stopDates.getTimeInMillis())) {
                        return;
                    }
                    Reminder reminderRepeat = new Reminder();
                    reminderRepeat.setTitle(title);
                    reminderRepeat.setContent(description);
                    // Repeats share the same startDate and endDate objects as the first reminder;
                    // only the reminder date differs.
                    reminderRepeat.setStartDate(startDate);
                    reminderRepeat.setEndeDate(endDate);
                    reminderRepeat.setReminderDate(nextDate);
                    reminders.add(reminderRepeat);
                }
            }
        } else {
            // A one-off reminder at exactly the current instant is not added.
            if (reminderDate.compareTo(today) > 0) {
                reminderDate.setTimeInMillis(time);
                reminder.setReminderDate(reminderDate);
                reminders.add(reminder);
            }
        }
    }

}
