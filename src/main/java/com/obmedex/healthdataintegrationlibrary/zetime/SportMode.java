package com.obmedex.healthdataintegrationlibrary.zetime;

/**
 * One activity record of the watch: steps, distance, calories and sport time in minutes up to
 * timestamp, in seconds in the watch's UTC+8 time.
 */
public class SportMode {

    private long timestamp;
    private int step;
    private int distance;
    private int calories;
    private int sportTime;

    public long getTimestamp() {
        return timestamp;
    }

    public int getStep() {
        return step;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    public int getSportTime() {
        return sportTime;
    }
}
