package com.obmedex.healthdataintegrationlibrary.events;

/**
 * Posted when Strava gave a token for the code of its redirect.
 */
public class StravaLogInEvent {

    private final String token;

    public StravaLogInEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
