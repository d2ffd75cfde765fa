package com.ralledex.ble.zesport;

import java.util.Calendar;

/**
 * One calendar event for the watch: title, content and the start, end and reminder times.
 * The end date may be null; start and reminder dates must be set.
 */
public class Reminder {
    private String title;
    private String content;
    private Calendar startDate;
    private Calendar endeDate;
    private Calendar reminderDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getEndeDate() {
        return endeDate;
    }

    public void setEndeDate(Calendar endeDate) {
        this.endeDate = endeDate;
    }

    public Calendar getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(Calendar reminderDate) {
        this.reminderDate = reminderDate;
    }
}
