/*
 * Holds one day's step, distance, calorie and active-time totals as a LitePal row, looked up by
 * its date string.
 */
package com.obmedex.app.zesport2.fragment.campaign.model;

import com.obmedex.app.zesport2.Utility.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * A day's activity totals kept through LitePal: date "yyyy-MM-dd", distance in km, calories in
 * kcal, activityTime in minutes.
 */
public class ActivityModel extends LitePalSupport implements Serializable {
    private String date;
    private int step;
    private float distance;
    private int calories;
    private int activityTime;

    /**
     * No-argument constructor for LitePal, which builds instances when reading rows back.
     */
    public ActivityModel() {
    }

    /**
     * Takes the values in the units named above; nothing is stored until LitePalSupport's save()
     * is called.
     */
    public ActivityModel(String date, int step, float distance, int calories, int activityTime) {
        this.date = date;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
        this.activityTime = activityTime;
    }

    /**
     * The totals saved last for the day of date, or null.
     */
    public static ActivityModel getActivityCacheByDate(Date date) {
        // The date must match the whole "yyyy-MM-dd" string. When a day has several rows, the last
        // one in the result list is returned; an empty result gives null.
        List<ActivityModel> models = LitePal.where("date = ?", DateUtil.formatDate2YMD(date)).find(ActivityModel.class);
        return models.isEmpty() ? null : models.get(models.size() - 1);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(int activityTime) {
        this.activityTime = activityTime;
    }
}
