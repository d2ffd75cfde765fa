package com.obmedex.healthdataintegrationlibrary.events;

/**
 * Result of one upload to Strava: a short message and whether it went up.
 */
public class StravaUploadEvent {

    public final String message;
    public final boolean success;

    public StravaUploadEvent(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
