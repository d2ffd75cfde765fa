package com.obmedex.app.zesport2.client.json;

import java.io.Serializable;
import java.util.Date;

/**
 * A reminder as the watch keeps it. status is the ERemindAction value (0 delete, 1 on, 2 off),
 * date is null for a repeating reminder, time is in minutes of the day, repeat is the WeekUtil day
 * mask, reminderWay the ERemindMode and reminderType the ERemindType value.
 */
public class LiftReminder implements Serializable {
    private int id;
    private int status;
    private Date date;
    private int time;
    private int repeat;
    private int snooze;
    private int reminderWay;
    private int reminderType;

    public LiftReminder() {
    }

    public LiftReminder(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getReminderWay() {
        return reminderWay;
    }

    public void setReminderWay(int reminderWay) {
        this.reminderWay = reminderWay;
    }

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }
}
