package com.obmedex.app.zesport2.client.json;

import com.obmedex.app.zesport2.Utility.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * A workout as the server keeps it, also stored locally through LitePal. Gson reads it by field
 * name. startTime and endTime are "yyyy-MM-dd'T'HH:mm:ss" in local time, distance is in m and
 * calories are kcal times 1000. The item and GPS lists come only with getSportById; locally they
 * live in the BaseSp cache, not in the table.
 */
public class Sport extends LitePalSupport implements Serializable {
    private int sportId;
    private int mode;
    private String startTime;
    private String endTime;
    private int steps;
    private int distance;
    private int calories;
    private int avg_heartrate;
    private int max_heartrate;
    private double avg_pace;
    private double avg_speed;
    private int max_speed;
    private int sum_altitude;
    private int avg_altitude;
    private int laps;
    private int lap_distance;
    private int movements;
    private int duration;
    private List<SportItem> sportItems;
    private List<SportGpsItem> sportGpsItems;

    /**
     * The stored sport with this server id, or null.
     */
    public static Sport getSportById(int sportId) {
        List<Sport> sports = LitePal.where("sportId = ?", String.valueOf(sportId)).find(Sport.class);
        return sports.isEmpty() ? null : sports.get(0);
    }

    /**
     * Every stored sport that starts on the day of date, the mode -1 "none that day" marker
     * included.
     */
    public static List<Sport> getSportCachesByDate(Date date) {
        return LitePal.where("startTime like ?", DateUtil.formatDate2YMD(date) + "%").find(Sport.class);
    }

    public int getSportId() {
        return sportId;
    }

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

    public int getSteps() {
        return steps;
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

    public int getMax_heartrate() {
        return max_heartrate;
    }

    public double getAvg_pace() {
        return avg_pace;
    }

    public void setAvg_pace(double avg_pace) {
        this.avg_pace = avg_pace;
    }

    public double getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(double avg_speed) {
        this.avg_speed = avg_speed;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public int getSum_altitude() {
        return sum_altitude;
    }

    public void setSum_altitude(int sum_altitude) {
        this.sum_altitude = sum_altitude;
    }

    public int getAvg_altitude() {
        return avg_altitude;
    }

    public void setAvg_altitude(int avg_altitude) {
        this.avg_altitude = avg_altitude;
    }

    public int getLaps() {
        return laps;
    }

    public int getLap_distance() {
        return lap_distance;
    }

    public int getMovements() {
        return movements;
    }

    public int getDuration() {
        return duration;
    }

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
