/*
 * Models a nested weather report as mutable Kotlin classes. WorldWeather holds one Data, which
 * holds lists of current conditions, request records and per-day Weather entries. Each Weather
 * entry in turn holds lists of Hourly readings and Astronomy entries. Every leaf value is a
 * String, numeric readings included, so callers must parse them before doing arithmetic.
 */
package com.obmedex.app.zesport2.client.json

/**
 * Only data is a constructor property, so the generated equals, hashCode and copy consider data
 * alone. Data is a plain class, so two WorldWeather objects are equal only when they share the
 * same Data instance; copy also reuses that instance.
 */
data class WorldWeather(
    var data: Data
) {
    /**
     * Every nested class here is inner, so an instance can only be created through an instance of
     * its enclosing class and keeps a reference to it.
     */
    inner class Data {
        /**
         * A lateinit property throws UninitializedPropertyAccessException if read before it is
         * assigned. A list that was set but is empty does not throw, so take first() only after
         * checking it.
         */
        lateinit var current_condition: List<CurrentCondition>
        lateinit var request: List<Request>
        lateinit var weather: List<Weather>
    }

    inner class Request {
        lateinit var query: String
        lateinit var type: String
    }

    inner class CurrentCondition {
        lateinit var FeelsLikeC: String
        lateinit var FeelsLikeF: String
        lateinit var cloudcover: String
        lateinit var humidity: String
        lateinit var observation_time: String
        lateinit var precipMM: String
        lateinit var pressure: String
        /**
         * Held as text, so compare values only after converting them; for example, "9" sorts after
         * "21" as a string.
         */
        lateinit var temp_C: String//摄氏度
        lateinit var temp_F: String//华氏度
        lateinit var visibility: String
        lateinit var weatherCode: String//天气码 需要参照表
        lateinit var weatherDesc: List<WeatherDesc>
        lateinit var weatherIconUrl: List<WeatherIconUrl>
        lateinit var winddir16Point: String
        lateinit var winddirDegree: String
        lateinit var windspeedKmph: String
        lateinit var windspeedMiles: String

    }

    inner class WeatherIconUrl {
        lateinit var value: String

    }

    inner class WeatherDesc {
        lateinit var value: String

    }

    inner class Weather {
        lateinit var astronomy: List<Astronomy>
        lateinit var date: String//时间
        lateinit var hourly: List<Hourly>
        lateinit var maxtempC: String
        lateinit var maxtempF: String
        lateinit var mintempC: String
        lateinit var mintempF: String
        lateinit var sunHour: String
        lateinit var totalSnow_cm: String
        lateinit var uvIndex: String//紫外线指数

        /**
         * Hourly is nested two levels deep, so it holds references to both its Weather and its
         * WorldWeather.
         */
        inner class Hourly {
            lateinit var DewPointC: String
            lateinit var DewPointF: String
            lateinit var FeelsLikeC: String
            lateinit var FeelsLikeF: String
            lateinit var HeatIndexC: String
            lateinit var HeatIndexF: String
            lateinit var WindChillC: String
            lateinit var WindChillF: String
            lateinit var WindGustKmph: String
            lateinit var WindGustMiles: String
            lateinit var chanceoffog: String
            lateinit var chanceoffrost: String
            lateinit var chanceofhightemp: String
            lateinit var chanceofovercast: String
            lateinit var chanceofrain: String
            lateinit var chanceofremdry: String
            lateinit var chanceofsnow: String
            lateinit var chanceofsunshine: String
            lateinit var chanceofthunder: String
            lateinit var chanceofwindy: String
            lateinit var cloudcover: String
            lateinit var humidity: String
            lateinit var precipMM: String
            lateinit var pressure: String
            lateinit var tempC: String//温度
            lateinit var tempF: String
            lateinit var time: String
            lateinit var visibility: String
            lateinit var weatherCode: String//天气编号
            lateinit var weatherDesc: List<WeatherIconUrl>
            lateinit var weatherIconUrl: List<WeatherIconUrl>
            lateinit var winddir16Point: String
            lateinit var winddirDegree: String
            lateinit var windspeedKmph: String
            lateinit var windspeedMiles: String
        }

        /**
         * Sunrise, sunset and the moon fields are kept as raw text, with no time parsing here.
         */
        inner class Astronomy {
            lateinit var moon_illumination: String
            lateinit var moon_phase: String
            lateinit var moonrise: String
            lateinit var moonset: String
            lateinit var sunrise: String//日出
            lateinit var sunset: String//日落

        }
    }
}
