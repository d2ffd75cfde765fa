/*
 * Holds one GPS fix of a workout as a plain serializable bean; lists of these form the
 * sportGpsItems of Sport and SportNoId, and Gson reads them by field name, so a renamed field no
 * longer matches its JSON key.
 */
package com.obmedex.app.zesport2.client.json;

import java.io.Serializable;

/**
 * One GPS fix of a workout (WGS84); time is in seconds from its start.
 */
public class SportGpsItem implements Serializable {
    private int time;
    private double latitude;
    private double longitude;
    private int speed;
    private int height;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * height has only this getter; it is set by deserialization or stays 0.
     */
    public int getHeight() {
        return height;
    }
}
