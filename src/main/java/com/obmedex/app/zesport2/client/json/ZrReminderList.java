/*
 * Wraps a list of ZrReminderInfo records under the JSON key data and converts it to and from text
 * through LoganSquare.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ZrReminderList {
    @JsonField
    public List<ZrReminderInfo> data;

    @Override
    public String toString() {
        try {
            // Exceptions from serialization are caught, so the method returns null instead of
            // throwing.
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }

    public static ZrReminderList parse(String json) {
        try {
            // Parsing errors and JSON whose top level is not an object both produce null.
            return LoganSquare.parse(json, ZrReminderList.class);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }
}
