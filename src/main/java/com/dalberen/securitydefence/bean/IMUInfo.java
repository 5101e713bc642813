/*
 * Holds one timestamped IMU sample; the three axis arrays are stored by reference, so a caller
 * that reuses or later writes an array changes the sample it built.
 */
package com.dalberen.securitydefence.bean;

/**
 * One accelerometer sample with the latest gyroscope and magnetometer values beside it.
 */
public class IMUInfo {

    private final long timeStamp;

    private final float[] acc;

    private final float[] gyr;

    private final float[] mag;

    public IMUInfo(long timeStamp, float[] acc, float[] gyr, float[] mag) {
        this.timeStamp = timeStamp;
        this.acc = acc;
        this.gyr = gyr;
        this.mag = mag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public float[] getAcc() {
        return acc;
    }

    public float[] getGyr() {
        return gyr;
    }

    public float[] getMag() {
        return mag;
    }
}
