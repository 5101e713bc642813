/*
 * One gyroscope sample: a timestamp and a three-element float array, passed to
 * CollisionDetection.addGyro.
 */
package com.amap.model;

/**
 * 陀螺仪信息
 */
public class GyroInfo {
    public long timestamp = 0;
    public float gyro[] = new float[3];
}
