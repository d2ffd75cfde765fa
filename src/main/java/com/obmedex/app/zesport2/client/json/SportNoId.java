/*
 * Gathers a workout's totals and its sample and GPS lists before upload, with the field names and
 * units of Sport but no sportId. The two shapes differ in two more fields: goal_mode exists only
 * here and avg_altitude only in Sport.
 */
package com.obmedex.app.zesport2.client.json;

import java.util.List;

/**
 * A workout read from the watch, uploaded as the "sport" of SportInfos. It has the fields of Sport
 * without the id the server assigns.
 */
public class SportNoId {
    private int mode;
    /**
     * Times stay strings and are not parsed or checked here; Sport gives their form as
     * "yyyy-MM-dd'T'HH:mm:ss" in local time.
     */
    private String startTime;
    private String endTime;
    private int steps;
    /**
     * As in Sport, distance is in m and calories are kcal times 1000, so 2.5 kcal is stored as
     * 2500.
     */
    private int distance;
    private int calories;
    private int avg_heartrate;
    private int max_heartrate;
    private double avg_pace;
    private double avg_speed;
    private int max_speed;
    private int sum_altitude;
    private int laps;
    private int lap_distance;
    private int movements;
    private int duration;
    /**
     * Sport has no goal_mode field, so a sport fetched back from the server as Sport never carries
     * it.
     */
    private int goal_mode;
    private List<SportItem> sportItems;
    private List<SportGpsItem> sportGpsItems;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public int getAvg_heartrate() {
        return avg_heartrate;
    }

    public void setAvg_heartrate(int avg_heartrate) {
        this.avg_heartrate = avg_heartrate;
    }

    public int getMax_heartrate() {
        return max_heartrate;
    }

    public void setMax_heartrate(int max_heartrate) {
        this.max_heartrate = max_heartrate;
    }

    /**
     * From here on most fields have setters only; nothing in the class reads them back, so only
     * code that reads the fields directly, such as a field-name serializer, sees their values.
     */
    public void setAvg_pace(double avg_pace) {
        this.avg_pace = avg_pace;
    }

    public void setAvg_speed(double avg_speed) {
        this.avg_speed = avg_speed;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public void setSum_altitude(int sum_altitude) {
        this.sum_altitude = sum_altitude;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public void setLap_distance(int lap_distance) {
        this.lap_distance = lap_distance;
    }

    public void setMovements(int movements) {
        this.movements = movements;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGoal_mode(int goal_mode) {
        this.goal_mode = goal_mode;
    }

    /**
     * The lists use the same SportItem and SportGpsItem types as Sport, so samples read from the
     * watch have the shape Sport holds them in.
     */
    public List<SportItem> getSportItems() {
        return sportItems;
    }

    public void setSportItems(List<SportItem> sportItems) {
        this.sportItems = sportItems;
    }

    public List<SportGpsItem> getSportGpsItems() {
        return sportGpsItems;
    }

    public void setSportGpsItems(List<SportGpsItem> sportGpsItems) {
        this.sportGpsItems = sportGpsItems;
    }
}
