/*
 * Wraps the city list of a time-zone asset; the field must stay named timezone to match the
 * document's key.
 */
package com.obmedex.app.zesport2.client.json;

import java.util.List;

/**
 * The document of assets/cityjson/timezone_*.json: {"timezone":[…]}.
 */
public class TimeZoneJson {
    private List<TimeZone> timezone;

    public List<TimeZone> getTimezone() {
        return timezone;
    }
}
