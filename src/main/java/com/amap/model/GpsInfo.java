/*
 * One GPS fix passed to CollisionDetection.addGps; both accuracies start at -1 rather than 0, and
 * sourcetype starts at 1.
 */
package com.amap.model;

/**
 * GPS信息
 */
public class GpsInfo {
    public double lon = 0;
    public double lat = 0;
    public double alt = 0;
    public float speed = 0;
    public float course = 0;
    public long timestamp = 0;
    public boolean encrypted = false;
    public float accuracyH = -1f;
    public float accuracyV = -1f;
    public int sourcetype = 1;
}
