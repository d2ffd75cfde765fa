/*
 * Fixed string literals in three groups: identifier keys, sport-type labels and a file name. Any
 * code that compares or stores these strings depends on their exact spelling.
 */
package com.obmedex.healthdataintegrationlibrary.util;

public class Constants {
    public static final String SERIALIZED_LAST_ZESPORTDATALIST = "lastZeSportDataList";
    public static final String SERIALIZED_LAST_EXERCISE = "serializedLastEx";
    public static final String SERIALIZED_LAST_ACTIVITY_ITEM = "serializedLastActivityItem";
    public static final String APP_NAME = "appname";
    public static final String HEALTH_DATA = "healthdata";
    public static final String STRAVA_TOKEN = "stravaToken";
    /**
     * This is a different string from SPORTTYPE_WALKING, so the two never compare equal.
     */
    public static final String ZETIME_ACTIVITY_WALK = "ZeTime Walk";
    public static final String SPORTTYPE_WALKING = "Walking";
    public static final String SPORTTYPE_RUNNING = "Running";
    public static final String SPORTTYPE_TRAIL = "Trail Running";
    public static final String SPORTTYPE_INDOOR = "Indoor Running";
    public static final String SPORTTYPE_HIKING = "Hiking";
    public static final String SPORTTYPE_BIKING = "Biking";
    public static final String SPORTTYPE_SWIMMING = "Swimming";

    /**
     * A bare file name with a .tcx extension and no directory part.
     */
    public static final String ZESPORT2_FILENAME = "zesport2data.tcx";
}
