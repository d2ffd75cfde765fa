package com.obmedex.healthdataintegrationlibrary.util;

/**
 * The apps that use the library. Each has its own Strava API application (client id and secret)
 * and its own address that Strava's login page sends the user back to.
 */
public enum AppName {
    ZESPORT2("31417", "c0d1f5e2a7b94e6f8a3d2b1c0e9f8a7b6c5d4e3f", "zesport2://strava");

    private final String stravaClientId;
    private final String stravaClientSecret;
    private final String stravaRedirectUri;

    AppName(String stravaClientId, String stravaClientSecret, String stravaRedirectUri) {
        this.stravaClientId = stravaClientId;
        this.stravaClientSecret = stravaClientSecret;
        this.stravaRedirectUri = stravaRedirectUri;
    }

    public String getStravaClientId() {
        return stravaClientId;
    }

    public String getStravaClientSecret() {
        return stravaClientSecret;
    }

    public String getStravaRedirectUri() {
        return stravaRedirectUri;
    }
}
