/*
 * Carries reminder groups and watch reminder groups side by side as the JSON arrays data and
 * watchData, with helpers that turn the object into JSON text and back.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ZrReminderListGroup {
    @JsonField
    public List<ZrReminderInfoGroup> data;
    @JsonField
    public List<ZrWatchReminderInfoGroup> watchData;

    @Override
    public String toString() {
        try {
            // Serialization exceptions are caught and turned into a null return.
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }

    public static ZrReminderListGroup parse(String json) {
        try {
            // Any parse exception gives null, and so does input whose top-level value is not a
            // JSON object.
            return LoganSquare.parse(json, ZrReminderListGroup.class);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }
}
