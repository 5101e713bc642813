/*
 * Holds one collision result, with its time, likelihood and raw data string, as passed to
 * listeners and to the reporting path.
 */
package com.amap.collisionDetection;

public class CollisionData {
    /**
     * 时间戳，表示发生的准确时间。
     */
    public long timestamp = 0;

    /**
     * 概率表示事件发生的可能性。
     */
    public float probability = 0;

    /**
     * 原始数据字符串。
     */
    public String data = "";

    public CollisionData(long timestamp, float probability, String data) {
        this.timestamp = timestamp;
        this.probability = probability;
        this.data = data;
    }
}
