/*
 * Models one point in a sleep record as a time string and a type string, with helpers that convert
 * between that string and java.util.Date using the pattern yyyy-MM-dd'T'HH:mm:ss. setStartTime
 * writes the time in UTC, while getLocalDate reads it in the device's default time zone.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@JsonObject
public class SleepDetailsData {

    @JsonField
    public String time;

    @JsonField
    public String type;

    public String getTime(){
        return time;
    }

    /**
     * The pattern has no zone part, so the text is read as default-zone wall time. When the text
     * does not match, for example without the T separator, the stack trace is printed and null is
     * returned.
     */
    public Date getLocalDate() {
       SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date datetime = df.parse(time);
            Calendar sleepCal = Calendar.getInstance();
            sleepCal.setTime(datetime);
            return sleepCal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setUTCtoLocal() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar sleepCal = Calendar.getInstance();
        try {
            sleepCal.setTime(df.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time = df.format(sleepCal.getTime());
    }

    /**
     * Formats in UTC whatever the device zone. On a device at UTC+2, a Date whose local clock
     * reads 08:30:00 is stored with 06:30:00 as its time part.
     */
    public void setStartTime(Date startDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        time = df.format(startDate);
    }

    /**
     * Returns this point as JSON through LoganSquare, or null if serialization throws.
     */
    @Override
    public String toString() {
        try {
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();;
        }
    }

    /**
     * Returns null for malformed JSON or a non-object top-level value.
     */
    public static SleepDetailsData parse(String json){
        try {
            return LoganSquare.parse(json, SleepDetailsData.class);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }
}
