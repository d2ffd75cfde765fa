/*
 * Stand-in for Google Fit's DataPoint (play-services-fitness, not served): the values of one data
 * type over a time interval.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class DataPoint {
    private long startNanos;
    private long endNanos;
    private Number[] values;

    DataPoint() {
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startNanos = timeUnit.toNanos(startTime);
        endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    /**
     * There is no check against the data type's fields; Google Fit throws on a wrong value count
     * or format.
     */
    public DataPoint setIntValues(int... values) {
        this.values = new Number[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = values[i];
        }
        return this;
    }

    public DataPoint setFloatValues(float... values) {
        this.values = new Number[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = values[i];
        }
        return this;
    }
}
