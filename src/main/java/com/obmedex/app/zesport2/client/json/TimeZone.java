package com.obmedex.app.zesport2.client.json;

/**
 * A home-zone city from assets/cityjson: timezone is the zone id, e.g. "Europe/Paris".
 */
public class TimeZone {
    private String id;
    private String city;
    private String timezone;

    public String getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getTimezone() {
        return timezone;
    }
}
