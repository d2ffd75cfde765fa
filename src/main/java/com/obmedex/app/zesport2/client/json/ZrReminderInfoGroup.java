/*
 * Holds one reminder group as public fields that LoganSquare maps to JSON under the same names,
 * with helpers that serialize and parse through the generated mapper.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class ZrReminderInfoGroup {
    /**
     * The only array field: it is written as a JSON array of numbers and omitted when null.
     */
    @JsonField
    public int[] ids;
    @JsonField
    public Date date;
    @JsonField
    public boolean flag;
    @JsonField
    public int reminderCount;
    @JsonField
    public int reminderType;
    @JsonField
    public int repeatType;
    @JsonField
    public int ringMode;
    @JsonField
    public int weekday;

    @Override
    public String toString() {
        // Any exception from serialization is caught, and null is returned in place of the JSON
        // text.
        try {
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }

    public static ZrReminderInfoGroup parse(String json) {
        // Parse exceptions are caught and give null. JSON whose top level is not an object also
        // gives null, because the mapper returns null for it.
        try {
            return LoganSquare.parse(json, ZrReminderInfoGroup.class);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }
}
