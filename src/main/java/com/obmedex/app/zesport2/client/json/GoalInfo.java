/*
 * Goal model with a day string and int targets; toString produces its JSON form and parse builds
 * one from JSON text, both through LoganSquare.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GoalInfo {

    @JsonField
    public String day;

    /**
     * The int fields default to 0, so a missing key cannot be told apart from a zero target.
     */
    @JsonField
    public int activityDuration;

    @JsonField
    public int calories;

    @JsonField
    public int distance;

    @JsonField
    public int sleepDuration;

    @JsonField
    public int steps;

    @Override
    public String toString() {
        try {
            String val = LoganSquare.serialize(this);
            return val;
        } catch (Exception ex) {

        } finally {
            System.gc();
        }
        return null;
    }

    /**
     * Returns null if parsing throws or the top-level value is not an object; garbage collection
     * is requested on every call.
     */
    public static GoalInfo parse(String response) {
        try {
            GoalInfo info = LoganSquare.parse(response, GoalInfo.class);
            return info;
        } catch (Exception ex) {

        } finally {
            System.gc();
        }
        return null;
    }
}
