/*
 * Holds an ordered list of integers under the JSON key data, with helpers that serialize it to a
 * string and parse it back through LoganSquare.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ZrReminderOrder {
    /**
     * Entries may be null after parsing a JSON null, but such entries are not written back out.
     */
    @JsonField
    public List<Integer> data;

    @Override
    public String toString() {
        try {
            // Serialization exceptions are caught, and null is returned.
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }

    public static ZrReminderOrder parse(String json) {
        try {
            // Parse errors and a top-level value that is not an object both give null.
            return LoganSquare.parse(json, ZrReminderOrder.class);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }
}
