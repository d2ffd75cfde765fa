/*
 * Describes one watch reminder as public fields that LoganSquare maps to JSON under their own
 * names, with helpers that convert to and from JSON text.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class ZrWatchReminderInfoGroup {
    /**
     * A single id, where ZrReminderInfoGroup keeps an ids array; this type also has no
     * reminderCount or weekday.
     */
    @JsonField
    public int id;
    @JsonField
    public Date date;
    @JsonField
    public boolean flag;
    @JsonField
    public int reminderType;
    @JsonField
    public int repeatType;
    @JsonField
    public int ringMode;

    @Override
    public String toString() {
        try {
            // Any exception from serialization is caught and reported as a null return.
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }

    public static ZrWatchReminderInfoGroup parse(String json) {
        try {
            // Parse exceptions give null, as does JSON whose top level is not an object.
            return LoganSquare.parse(json, ZrWatchReminderInfoGroup.class);
        } catch (Exception e) {
            return null;
        } finally {
            System.gc();
        }
    }
}
