/*
 * Stand-in for Google Fit's DataType (play-services-fitness, not served): the kinds of data the
 * library writes, each with the OAuth scope that writing it needs.
 */
package com.google.android.gms.fitness.data;

import com.google.android.gms.common.Scopes;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", Scopes.FITNESS_ACTIVITY_READ_WRITE);
    public static final DataType TYPE_DISTANCE_DELTA =
            new DataType("com.google.distance.delta", Scopes.FITNESS_LOCATION_READ_WRITE);
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", Scopes.FITNESS_ACTIVITY_READ_WRITE);

    private final String name;
    public final String writeScope;

    private DataType(String name, String writeScope) {
        this.name = name;
        this.writeScope = writeScope;
    }
}
