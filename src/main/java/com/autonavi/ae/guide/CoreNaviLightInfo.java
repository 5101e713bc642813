/*
 * Plain data holder for one traffic light's position, direction, type and remaining red time.
 */
package com.autonavi.ae.guide;

public class CoreNaviLightInfo {

    /**
     * 红绿灯纬度
     */
    public double lat;

    /**
     * 红绿灯经度
     */
    public double lon;

    /**
     * 该灯的方向
     */
    public int dir;


    public int type;

    /**
     * 红绿灯剩余时间
     */
    public long red_remain_time;
}
