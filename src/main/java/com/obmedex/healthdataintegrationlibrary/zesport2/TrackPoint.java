package com.obmedex.healthdataintegrationlibrary.zesport2;

/**
 * One sample of a workout: time (ms), position (degrees), altitude and distance (m), speed,
 * run cadence, heart rate and the average speed up to this point. A point without a position
 * has latitude and longitude 0.
 */
public class TrackPoint {

    private long timestamp;
    private double latitude;
    private double longitude;
    private double altitude;
    private double distance;
    private double speed;
    private int runCadence;
    private int heartRate;
    private double avgSpeed;

    public TrackPoint(long timestamp, double latitude, double longitude, double altitude, double distance,
                      double speed, int runCadence, int heartRate, double avgSpeed) {
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.distance = distance;
        this.speed = speed;
        this.runCadence = runCadence;
        this.heartRate = heartRate;
        this.avgSpeed = avgSpeed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public int getRunCadence() {
        return runCadence;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }
}
