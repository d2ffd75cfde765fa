/*
 * Carries finished workout records from a wearable, one data class per sport. Every sport class
 * shares start and end dates plus maximum and average heart rate, and adds the metrics that sport
 * needs. requestData takes no callback and returns nothing. The declared way to receive records is
 * therefore the OnValueChangeListener set through setSportDataListener. Each callback hands over
 * the summary with four time-stamped sample lists for GPS, speed, heart rate and altitude.
 */
package com.ralledex.wearable.universal;

import java.util.Date;
import java.util.List;

public interface ISportProtocol extends IWearableProtocol {
    class OutdoorRunningData {
        public Date startTime, endTime;
        public int maxHeartRate, averageHeartRate;
        public int step, stepFrequency;
        public int distance, calorie;
        public int averageSpeedAlloc;
    }

    class IndoorRunningData {
        public Date startTime, endTime;
        public int maxHeartRate, averageHeartRate;
        public int step, stepFrequency;
        public int distance, calorie;
    }

    class CrossCountryRunning {
        public Date startTime, endTime;
        public int maxHeartRate, averageHeartRate;
        public int step, stepFrequency;
        public int distance, calorie;
        public int climbingHeight;
        public int averageSpeedAlloc;
        public int maxSpeedAlloc;
    }

    class WalkingData {
        public Date startTime, endTime;
        public int maxHeartRate, averageHeartRate;
        public int step, stepFrequency;
        public int distance, calorie;
    }

    class CyclingData {
        public Date startTime, endTime;
        public int maxHeartRate, averageHeartRate;
        /**
         * Unlike the other speed fields here, which are int, avgSpeed is a float, so values
         * crossing between these classes need a conversion.
         */
        public float avgSpeed;
        public int distance, calorie;
        public int climbingHeight;
        public int maxSpeedAlloc;
    }

    class SwimmingData {
        public Date startTime, endTime;
        public int maxHeartRate, averageHeartRate;
        public int cycle;
        /**
         * The 0.1 m unit means a 25 m pool is stored as 250, not 25.
         */
        public int poolDistance; // 100,50,25,!!! in unit of 0.1m !!!
        public int swimmingArmCount;
        public int calorie;
    }

    class OpenWaterSwimmingData {
        public Date startTime, endTime;
        public int maxHeartRate, averageHeartRate;
        public int distance, calorie; // in unit of 0.1m;
        public int swimmingArmCount;
    }

    class ClimbingData {
        public Date startTime, endTime;
        public int maxHeartRate, averageHeartRate;
        public int step, stepFrequency;
        public int distance, calorie;
        public int averageSpeedAlloc;
        public int maxSpeedAlloc;
        public int climbingHeight;

    }

    class GpsData {
        public Date updateTime;
        public double longitude, latitude;
        public int height;
        public int speed;
    }

    class SpeedData {
        public Date updateTime;
        public int speedAlloc; // min/km
    }

    class HeartRateData {
        public Date updateTime;
        public int rate;
    }

    class AltitudeData {
        public Date updateTime;
        public int altitude;
    }

    /**
     * Declares one method per sport class, so adding a sport means adding a data class and a
     * method here; every implementer must then handle it.
     */
    interface OnValueChangeListener {
        void onOutdoorRunning(OutdoorRunningData data, List<GpsData> gpsData, List<SpeedData> speedData, List<HeartRateData> heartRateData, List<AltitudeData> altitudeData);

        void onIndoorRunning(IndoorRunningData data, List<GpsData> gpsData, List<SpeedData> speedData, List<HeartRateData> heartRateData, List<AltitudeData> altitudeData);

        void onCrossCountryRunning(CrossCountryRunning data, List<GpsData> gpsData, List<SpeedData> speedData, List<HeartRateData> heartRateData, List<AltitudeData> altitudeData);

        void onWalking(WalkingData data, List<GpsData> gpsData, List<SpeedData> speedData, List<HeartRateData> heartRateData, List<AltitudeData> altitudeData);

        void onCycling(CyclingData data, List<GpsData> gpsData, List<SpeedData> speedData, List<HeartRateData> heartRateData, List<AltitudeData> altitudeData);

        void onSwimming(SwimmingData data, List<GpsData> gpsData, List<SpeedData> speedData, List<HeartRateData> heartRateData, List<AltitudeData> altitudeData);

        void onOpenWaterSwimming(OpenWaterSwimmingData data, List<GpsData> gpsData, List<SpeedData> speedData, List<HeartRateData> heartRateData, List<AltitudeData> altitudeData);

        void onClimbing(ClimbingData data, List<GpsData> gpsData, List<SpeedData> speedData, List<HeartRateData> heartRateData, List<AltitudeData> altitudeData);
    }

    /**
     * Declares no result parameter, so data can reach the caller only through the listener
     * registered below.
     */
    void requestData();

    void setSportDataListener(OnValueChangeListener listener);

}
