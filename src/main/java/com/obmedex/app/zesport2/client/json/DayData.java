/*
 * Model pairing a date string with an int value, plus a helper that parses it from JSON text.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DayData {

    @JsonField
    public String date;

    @JsonField
    public int value;

    /**
     * Returns null if parsing throws or the top-level value is not an object; garbage collection
     * is requested on every call.
     */
    public static DayData parse(String response) {
        try {
            DayData info = LoganSquare.parse(response, DayData.class);
            return info;
        } catch (Exception e) {
        } finally {
            System.gc();
        }
        return null;
    }
}
