/*
 * Two constants, GOOGLEFIT and STRAVA, with no fields or methods.
 */
package com.obmedex.healthdataintegrationlibrary.util;

public enum HealthProvider {
    GOOGLEFIT, STRAVA
}
