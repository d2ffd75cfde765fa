/*
 * A plain mutable holder, filled through setters and read back through getters. No setter checks
 * its value, so units and ranges hold only as far as callers follow them. The track point list
 * starts empty rather than null. getTrackPointList returns that same list object, so adding to it
 * changes this workout. setTrackPointList swaps in the caller's list, which may be null.
 */
package com.obmedex.healthdataintegrationlibrary.zesport2;

import java.util.ArrayList;
import java.util.List;

/**
 * One workout of the watch as the health platforms take it. Times are in ms, sportTime in
 * minutes, distance in m. The sport type is one of the names in Constants (SPORTTYPE_*).
 */
public class ZeSport2Data {

    private String sportType;
    private long startTimeStamp;
    private long endTimeStamp;
    /**
     * Distance is a float here, while each TrackPoint keeps its running distance as a double.
     */
    private float distance;
    private int sportTime;
    private int step;
    private double calories;
    private double maxSpeed;
    private int avgHeartRate;
    private int maxHeartRate;
    /**
     * Initialised so that a workout with no samples still has an empty list to iterate.
     */
    private List<TrackPoint> trackPointList = new ArrayList<>();

    public String getSportType() {
        return sportType;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    /**
     * Returns the field itself, not a copy, so callers share it with this object.
     */
    public List<TrackPoint> getTrackPointList() {
        return trackPointList;
    }

    public void setTrackPointList(List<TrackPoint> trackPointList) {
        this.trackPointList = trackPointList;
    }
}
