/*
 * Carries one string tag over the RxBus. The constants are the tags that listeners compare with
 * equals; SportService uses SYNC_SPORT and PULL_REFRESH to start a read, and posts COMPLETE_SPORT
 * and SYNC_SPORT_NONE.
 */
package com.obmedex.app.zesport2.rxevent;

public class RefreshEvent {
    public static final String SYNC_SPORT = "SYNC_SPORT";
    public static final String PULL_REFRESH = "PULL_REFRESH";
    public static final String COMPLETE_SPORT = "COMPLETE_SPORT";
    public static final String HEART_EVENT = "HEART_EVENT";
    public static final String SYNC_SPORT_NONE = "SYNC_SPORT_NONE";
    public static final String REMINDER_EVENT = "REMINDER_EVENT";

    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public RefreshEvent(String event) {
        this.event = event;
    }
}
