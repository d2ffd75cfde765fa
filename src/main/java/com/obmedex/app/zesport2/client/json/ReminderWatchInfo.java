/*
 * Holds one watch reminder; since no field carries @JsonField, none of them appear in its JSON.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class ReminderWatchInfo {
    public int id;
    public Date watchDate;
    public int watchReminder;
    public int watchRepeat;
    public int watchRing;
    public int week;
}
