/*
 * Mutable value for one pie-chart segment, holding a start angle, a sweep angle and an integer
 * type, all zero by default. SleepView reads the first segment's start angle and each segment's
 * sweep and type when it draws.
 */
package com.obmedex.app.zesport2.Utility;

public class SleepToChart {

    private float startAngle = 0;
    private float fAngle = 0;
    private int nType = 0;

    public SleepToChart() {
        super();
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getAngle() {
        return fAngle;
    }

    public void setAngle(float angle) {
        this.fAngle = angle;
    }

    public int getType() {
        return nType;
    }

    public void setType(int type) {
        this.nType = type;
    }
}
