/*
 * Model for one dated total of an activity: the date and activity as strings and the total as an
 * int, with a helper that parses it from JSON text.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DailyDataSum {

    @JsonField
    public String date;

    /**
     * An int, so a missing "value" key leaves 0, which cannot be told apart from an explicit 0.
     */
    @JsonField
    public int value;

    @JsonField
    public String activity;

    /**
     * Returns null if parsing throws or the top-level value is not an object; garbage collection
     * is requested on both paths.
     */
    public static DailyDataSum parse(String response) {
        try {
            DailyDataSum dist = LoganSquare.parse(response, DailyDataSum.class);
            return dist;
        } catch (Exception e) {
        } finally {
            System.gc();
        }
        return null;
    }
}
