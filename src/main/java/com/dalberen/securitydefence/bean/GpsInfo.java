/*
 * Immutable value object for one fix. The constructor takes all eight values in the order
 * timestamp, speed, longitude, latitude, altitude, accuracy, bearing and source type, and each
 * getter returns its field unchanged.
 */
package com.dalberen.securitydefence.bean;

/**
 * One location fix; speed in km/h, timestamp in microseconds.
 */
public class GpsInfo {

    private final long timeStamp;

    private final float speed;

    /**
     * Longitude comes before latitude in the constructor, and both are doubles, so a caller
     * passing them latitude first swaps them without any error.
     */
    private final double lon;

    private final double lat;

    private final double alt;

    private final float accuracy;

    private final float bear;

    private final int sourceType;

    public GpsInfo(long timeStamp, float speed, double lon, double lat, double alt, float accuracy, float bear, int sourceType) {
        this.timeStamp = timeStamp;
        this.speed = speed;
        this.lon = lon;
        this.lat = lat;
        this.alt = alt;
        this.accuracy = accuracy;
        this.bear = bear;
        this.sourceType = sourceType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public float getSpeed() {
        return speed;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public double getAlt() {
        return alt;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBear() {
        return bear;
    }

    public int getSourceType() {
        return sourceType;
    }
}
