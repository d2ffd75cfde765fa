/*
 * Stand-in for Google Fit's FitnessActivities (play-services-fitness, not served): the names of
 * the activities a session can have.
 */
package com.google.android.gms.fitness;

public class FitnessActivities {
    public static final String WALKING = "walking";
    public static final String RUNNING = "running";
    public static final String BIKING = "biking";
    public static final String SWIMMING = "swimming";
    public static final String HIKING = "hiking";
}
