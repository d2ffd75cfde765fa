package com.obmedex.app.zesport2.Utility;

/**
 * One segment of a night in the week chart: its SleepUtils type and its length in percent of 8
 * hours.
 */
public class SleepWeekChartData {
    private int type;
    private float percent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
