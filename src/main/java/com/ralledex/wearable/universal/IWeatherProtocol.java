package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Date;
import java.util.List;

public interface IWeatherProtocol extends IWearableProtocol{
    /**
     * Temperatures are whole ints, and each entry carries its own date.
     */
    class WeatherData{
        public int maxTemp;
        public int minTemp;
        public int currentTemp;
        public Date date;
        public WeatherType weatherType;
        /**
         * Which value means which unit is not stated here.
         */
        public boolean isDegreeOrFahrenheit;
    }

    /**
     * Get whether to support temperature unit switching.
     *
     * @return true if switch temperatures between Fahrenheit and Celsius
     */
    boolean isSupportSwitchUnit();

    /**
     * Set temperature and weather to the watch.
     *
     * @param weatherData List of temperature and weather data to be set
     * @param cityName Name of the city
     * @param callback SetResultCallback to handle the result of the set operation
     */
    void setWeather(List<WeatherData> weatherData, String cityName, SetResultCallback callback);
}
