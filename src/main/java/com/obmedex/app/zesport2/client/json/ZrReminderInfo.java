/*
 * Models a reminder with an id, a repeat type, a reminder type, a date and a boolean flag as a
 * LoganSquare model whose toString emits JSON.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class ZrReminderInfo {
    @JsonField
    public int id;

    @JsonField
    public int repeatType;

    @JsonField
    public int reminderType;

    @JsonField
    public Date date;

    @JsonField
    public boolean flag;


    public ZrReminderInfo() {
    }

    /**
     * Returns the reminder as JSON, or null when LoganSquare throws, for example if the Date
     * converter fails.
     */
    @Override
    public String toString() {
        try {
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }

    /**
     * Returns null for malformed or non-object JSON, and requests a garbage collection afterwards
     * either way.
     */
    public static ZrReminderInfo parse(String json){
        try {
            return LoganSquare.parse(json, ZrReminderInfo.class);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }
}
