/*
 * Holds one reminder group as public fields that its LoganSquare mapper fills and reads, and
 * converts the group to and from a JSON string.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ReminderInfoGroup {
    @JsonField
    public boolean flag;
    @JsonField
    public List<ReminderWatchInfo> infoData;
    @JsonField
    public String infoDate;
    @JsonField
    public String infoDateOrWeek;
    @JsonField
    public int infoReminder;
    @JsonField
    public int infoRepeat;
    @JsonField
    public int infoRing;
    @JsonField
    public String infoTime;
    @JsonField
    public int weekDay;

    @Override
    public String toString() {
        // Returns JSON rather than a field dump, or null if serialization throws; System.gc() is
        // requested in every case.
        try {
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        }
        finally {
            System.gc();
        }
    }

    /**
     * Returns null for bad input or any exception, and also when the top-level JSON value is not
     * an object.
     */
    public static ReminderInfoGroup parse(String json) {
        try {
            return LoganSquare.parse(json, ReminderInfoGroup.class);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            System.gc();
        }
    }
}
