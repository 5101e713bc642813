/*
 * One accelerometer sample: a timestamp and a three-element float array, passed to
 * CollisionDetection.addAcc.
 */
package com.amap.model;

public class AccInfo {
    public long timestamp = 0;
    public float acc[] = new float[3];
}
