/*
 * One magnetometer sample: a timestamp and a three-element float array, passed to
 * CollisionDetection.addMag.
 */
package com.amap.model;

public class MagInfo {
    public long timestamp = 0;
    public float mag[] = new float[3];
}
