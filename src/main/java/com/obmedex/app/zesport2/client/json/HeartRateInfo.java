/*
 * Heart-rate reading model with an int rate and type plus date and time strings, which LoganSquare
 * converts to and from JSON text.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class HeartRateInfo {

    @JsonField
    public int heratRate;

    @JsonField
    public int type;

    @JsonField
    public String date;

    @JsonField
    public String time;


    /**
     * No-argument constructor, which the mapper's parse relies on to create each instance before
     * filling its fields.
     */
    public HeartRateInfo() {
    }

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
    public static HeartRateInfo parse(String response) {
        try {
            HeartRateInfo info = LoganSquare.parse(response, HeartRateInfo.class);
            return info;
        } catch (Exception ex) {

        } finally {
            System.gc();
        }
        return null;
    }
}
