package com.obmedex.app.zesport2.Utility;

/**
 * One forecast day as sent to the watch. weatherState is an EWeatherType value (0 sunny, 1
 * overcast, 2 rain, 3 cloudy, 4 snow). Kept non-final so that Kotlin's List<WeatherInfo> reaches
 * Java as List<? extends WeatherInfo>.
 */
public class WeatherInfo {
    public enum TEMPTUREUNIT {
        TEMPTURE_DEGREE_C,
        TEMPTURE_DEGREE_F
    }

    public int curTemp;
    public int maxTemp;
    public int minTemp;
    public int weatherState;
    public TEMPTUREUNIT unit;
}
