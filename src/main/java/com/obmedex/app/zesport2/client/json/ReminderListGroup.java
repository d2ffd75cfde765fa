/*
 * Wraps the list of reminder groups and converts it to and from JSON via LoganSquare.
 */
package com.obmedex.app.zesport2.client.json;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ReminderListGroup {
    @JsonField
    public List<ReminderInfoGroup> data;

    @Override
    public String toString() {
        try {
            // Returns null if serialization throws.
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any exception is logged under the tag TAG and gives null; a non-object top-level value also
     * gives null, without logging.
     */
    public static ReminderListGroup parse(String json) {
        ReminderListGroup group = null;
        try {
            group = LoganSquare.parse(json, ReminderListGroup.class);
            return group;
        }
        catch (Exception e) {
            Log.e("TAG", "error:" + e.toString());
        }
        return null;
    }
}
