package com.obmedex.healthdataintegrationlibrary.events;

/**
 * Posted when Strava took back the app's access.
 */
public class StravaLogOutEvent {
}
