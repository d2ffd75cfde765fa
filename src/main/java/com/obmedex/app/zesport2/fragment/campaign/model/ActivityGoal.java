/*
 * Holds five goals (steps, distance, calories, time and sleep) as strings behind plain getters and
 * setters. No parsing or checks are done, so each value, null included, is returned exactly as it
 * was set.
 */
package com.obmedex.app.zesport2.fragment.campaign.model;

public class ActivityGoal {

    /**
     * Goals are kept as text, so callers convert them to numbers themselves.
     */
    private String stepGoal;
    private String distanceGoal;
    private String caloriesGoal;
    private String timeGoal;
    private String sleepGoal;

    public String getStepGoal() {
        return stepGoal;
    }

    public void setStepGoal(String stepGoal) {
        this.stepGoal = stepGoal;
    }

    public String getDistanceGoal() {
        return distanceGoal;
    }

    public void setDistanceGoal(String distanceGoal) {
        this.distanceGoal = distanceGoal;
    }

    public String getCaloriesGoal() {
        return caloriesGoal;
    }

    public void setCaloriesGoal(String caloriesGoal) {
        this.caloriesGoal = caloriesGoal;
    }

    public String getTimeGoal() {
        return timeGoal;
    }

    public void setTimeGoal(String timeGoal) {
        this.timeGoal = timeGoal;
    }

    public String getSleepGoal() {
        return sleepGoal;
    }

    public void setSleepGoal(String sleepGoal) {
        this.sleepGoal = sleepGoal;
    }
}
