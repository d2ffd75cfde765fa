/*
 * A value holder for a day's activity, built in one go by the constructor. Setters let begin time,
 * steps, distance, calories, duration and average heart rate be changed afterwards. The end time
 * has no setter, so it keeps the value it was constructed with.
 */
package com.obmedex.healthdataintegrationlibrary.zetime;

/**
 * The day's activity as one item: begin and end (ms), the zone offset (ms) they were shifted by,
 * steps, distance, calories, duration in minutes and heart rates (bpm, 0 when none).
 */
public class ActivityItem {

    private long beginTime;
    private long endTime;
    private long offset;
    private int steps;
    private int distance;
    private int calories;
    private int duration;
    private int minRate;
    private int maxRate;
    private int avgRate;

    /**
     * Arguments go in field order. The three heart rates come last as min, max and then avg. All
     * three are int, so passing them in the wrong order still compiles.
     */
    public ActivityItem(long beginTime, long endTime, long offset, int steps, int distance, int calories,
                        int duration, int minRate, int maxRate, int avgRate) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.offset = offset;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.duration = duration;
        this.minRate = minRate;
        this.maxRate = maxRate;
        this.avgRate = avgRate;
    }

    public long getBeginTime() {
        return beginTime;
    }

    /**
     * Moves only the begin time. The end time and duration are not recomputed, so they can
     * disagree with the new begin.
     */
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(int avgRate) {
        this.avgRate = avgRate;
    }
}
