/*
 * Mutable pair of a long timestamp and an int average heart rate, both set by the constructor and
 * replaceable through setters.
 */
package com.obmedex.healthdataintegrationlibrary.zetime;

public class AvgHeartRate {

    /**
     * No unit or epoch is fixed here for the timestamp.
     */
    private long timestamp;
    private int avgHeartRate;


    public AvgHeartRate(long timestamp, int avgHeartRate) {
        this.timestamp = timestamp;
        this.avgHeartRate = avgHeartRate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }
}
