/*
 * Holds one timed workout sample as a serializable bean; lists of these form the sportItems of
 * Sport and SportNoId, read by field name.
 */
package com.obmedex.app.zesport2.client.json;

import java.io.Serializable;

/**
 * One sample of a workout; time is in seconds from its start.
 */
public class SportItem implements Serializable {
    private int time;
    private int heartrate;
    /**
     * Per-sample pace is an int, while the workout-level avg_pace of Sport and SportNoId is a
     * double.
     */
    private int pace;
    private int altitude;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }
}
