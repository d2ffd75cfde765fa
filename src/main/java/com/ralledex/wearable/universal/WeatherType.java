package com.ralledex.wearable.universal;

/***
 * The icon displayed on the watch.
 */
public enum WeatherType {
    /**
     * Values match the ordinals 0 to 24, but lookups go through value, so a new constant needs a
     * unique value.
     */
    TORNADO(0),
    TYPHOON(1),
    HURRICANE(2), // Hurricane
    THUNDERSTORM(3), // Thunderstorms
    RAIN_AND_SNOW(4), // Rain and snow
    UNAVAILABLE(5), // Unavailable
    FREEZING_RAIN(6), // Freezing rain
    DRIZZLE(7), // Drizzle
    SHOWERS(8), // Showers
    SNOW_FLURRIES(9), // Snow flurries
    BLOWING_SNOW(10), // Blowing snow
    SNOW(11), // Snow
    SLEET(12), // Sleet
    FOGGY(13), // Foggy
    WINDY(14), // Windy
    CLOUDY(15), // Cloudy
    NIGHT_PARTLY_CLOUDY(16), // Night partly cloudy
    DAY_PARTLY_CLOUDY(17), // Partly cloudy during the day
    CLEAR(18), // Clear
    SUNNY(19), // Sunny
    THUNDERSHOWERS(20), // Thundershowers
    HOT(21), // Hot
    SCATTERED_THUNDERSTORMS(22), // Scattered thunderstorms
    SNOW_SHOWERS(23), // Snow showers
    HEAVY_SNOW(24); // Heavy snow

    /**
     * The value of the weather type, only used to transfer to watch.
     */
    private int value;

    /**
     * Stores the code sent to the watch, read back with getValue.
     */
    WeatherType(int value) {
        this.value = value;
    }

    /**
     * Get the value of the weather type.
     */
    public int getValue() {
        return value;
    }

    /**
     * Scans linearly and the first match wins: fromValue(19) gives SUNNY.
     */
    public static WeatherType fromValue(int value) {
        for (WeatherType type : WeatherType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Any unknown code, such as 99, falls back to TORNADO, so it cannot be told apart from a
        // real 0.
        return TORNADO;
    }
}
