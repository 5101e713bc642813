/*
 * Wraps a native collision detector from the CollisionDetection_1_0_0 library. init stores a
 * handle from nativeInit, and each add method passes an accelerometer, magnetometer, gyroscope or
 * GPS sample to that handle. getCollision asks the native side for a result and casts it to
 * CollisionData. init must run first, because every other method does nothing while handle is not
 * positive.
 */
package com.amap.collisionDetection.core;

import com.amap.collisionDetection.CollisionData;
import com.amap.model.AccInfo;
import com.amap.model.GpsInfo;
import com.amap.model.GyroInfo;
import com.amap.model.MagInfo;

public class CollisionDetection {
	
    /**
     * Stays 0 until init; any value of 0 or below makes the add methods do nothing and makes
     * getCollision return null.
     */
    public long handle;
    
    static {
    	// Runs once when the class is initialized, so the native methods are bound before any
    	// instance can call them.
    	System.loadLibrary("CollisionDetection_1_0_0");
    }
    
    /**
     * 初始化
     */
    public final void init() {
        handle = nativeInit();
    }
    
    /**
     * 添加加速度数据
     * @param info <code>AccInfo</code>
     */
    public final void addAcc(AccInfo info) {
        if (handle > 0) {
            nativeAppendAcc(handle, info);
        }
    }

    /**
     * 添加地磁数据
     * @param info <code>MagInfo</code>
     */
    public final void addMag(MagInfo info) {
        if (handle > 0) {
            nativeAppendMag(handle, info);
        }
    }

    /**
     * 添加陀螺仪数据
     * @param info <code>GyroInfo</code>
     */
    public final void addGyro(GyroInfo info) {
        if (handle > 0) {
            nativeAppendGyro(handle, info);
        }
    }

    /**
     * 添加GPS数据
     * @param info <code>GpsInfo</code>
     */
    public final void addGps(GpsInfo info) {
        if (handle > 0) {
            nativeAppendGps(handle, info);
        }
    }

    /**
     * 获取碰撞检测结果
     * @return <code>CollisionData</code>
     */
    public final CollisionData getCollision() {
    	try {
    		if (handle > 0) {
    			return (CollisionData) nativeGetDetectCollision(handle);
    		}
    	}catch(Throwable e) {
    		// Any Throwable from the native call or from the cast is returned as null, the same
    		// result as a missing handle.
    		return null;
    	}
        return null;
    }

    private native long nativeInit();
    
    private native void nativeAppendAcc(long handle, Object info);

    private native void nativeAppendMag(long handle, Object info);
    
    private native void nativeAppendGyro(long handle, Object info);

    private native void nativeAppendGps(long handle, Object info);
    
    private native Object nativeGetDetectCollision(long handle);
}
