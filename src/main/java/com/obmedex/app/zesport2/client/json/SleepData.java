/*
 * Holds one sleep record's durations, id, end time and list of detail points as a LoganSquare
 * model that inherits code and message from ZeBaseResponse.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class SleepData  extends ZeBaseResponse{

    @JsonField
    public int deepDuration;

    @JsonField
    public String endTime;

    @JsonField
    public int sleepDuration;

    @JsonField
    public int awakeDuration;

    @JsonField
    public List<SleepDetailsData> details;

    @JsonField
    public int sleepId;

    @JsonField
    public int lightDuration;

    /**
     * Returns null for malformed JSON, a non-object top-level value or any other exception, so
     * callers must check for null. The finally block requests a garbage collection on both paths.
     */
    public static SleepData parse(String json){
        try {
            return LoganSquare.parse(json, SleepData.class);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }

}
