/*
 * Feeds location fixes and accelerometer, gyroscope and magnetometer readings into a
 * CollisionDetection instance. Sensor events are copied into reused info objects and passed in
 * with no result checked. Each successful location fix is passed in and the algorithm is then
 * polled for a collision. A non-null result goes first to the listener and then to an asynchronous
 * upload on the shared thread pool. Callers construct the manager, optionally set a listener, and
 * call startLocation to begin receiving data; stopLocation or destroy unregisters the sensors.
 */
package com.amap.collisionDetection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.col.common.DeviceIdUtil;
import com.amap.api.col.common.ThreadPoolManager;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.collisionDetection.core.CollisionDetection;
import com.amap.collisionDetection.net.AccidentReportInfo;
import com.amap.collisionDetection.net.ReportRequest;
import com.amap.model.AccInfo;
import com.amap.model.GpsInfo;
import com.amap.model.GyroInfo;
import com.amap.model.MagInfo;

import java.util.Date;

/**
 * 碰撞检测实例类，用来向算法文件内传入状态参数。
 */
public class CollisionDetectionManager implements SensorEventListener, AMapLocationListener {
    /**
     * 定位客户端。
     */
    public AMapLocationClient locationClient;

    /**
     * 定位配置。
     */
    public AMapLocationClientOption locationOption;

    /**
     * 用于传递碰撞检测后的结果。
     */
    public CollisionDetectionListener listener = null;

    /**
     * 碰撞检测算法接口。
     */
    public CollisionDetection detection = null;

    /**
     * gps、acc、gyro、mag的临时对象。
     */
    public GpsInfo gpsInfo = new GpsInfo();
    /**
     * The same four info objects are overwritten on every event, so the algorithm always receives
     * the same instance for each kind of data.
     */
    public AccInfo accInfo = new AccInfo();
    public GyroInfo gyroInfo = new GyroInfo();
    public MagInfo magInfo = new MagInfo();

    /**
     * 全局Context对象。
     */
    public Context context;

    /**
     * getDefaultSensor yields null when the device has no sensor of that type, so any of these
     * three sensor fields may be null.
     */
    public final SensorManager sensorManager;
    public final Sensor accelerometer;
    public final Sensor gyroscope;
    public final Sensor magneticField;

    /**
     * 将传感器事件时间（纳秒）换算为系统时间（毫秒）。
     */
    public static long sensorTimeToMillis(long sensorTimestamp) {
        // The offset is how far the event lies from the current System.nanoTime value; it is
        // usually negative for a past event. It is converted to milliseconds and added to the
        // current wall-clock time. Example: an event 20,000,000 ns before now gives an offset of
        // -20 ms from the current time.
        long offsetNanos = sensorTimestamp - System.nanoTime();
        return new Date().getTime() + offsetNanos / 1000000L;
    }

    /**
     * 碰撞检测类构造传入。
     */
    public CollisionDetectionManager(Context applicationContext) {
        this.context = applicationContext;
        // Runs before the sensor fields are assigned; it needs only the context.
        initLocation(applicationContext);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        detection = new CollisionDetection();
        detection.init();
    }

    /**
     * 初始化位置信息。
     */
    public final void initLocation(Context context) {
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位间隔1000ms
        locationOption.setInterval(1000);
        // 是否需要地址描述信息
        locationOption.setNeedAddress(false);
        // 是否单次定位
        locationOption.setOnceLocation(false);
        // 设置定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // If creating the client throws, the error is printed and locationClient stays null;
        // startLocation, stopLocation and destroy all check for null and skip it.
        try {
            if (null == locationClient) {
                // 声明AMapLocationClient类对象
                locationClient = new AMapLocationClient(context);
                // 设置定位参数
                locationClient.setLocationOption(locationOption);
                locationClient.setLocationListener(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁碰撞检测实例，停止定位流程。
     */
    public void destroy() {
        try {
            // The listener is cleared first so a location update that arrives during teardown does
            // not notify the caller.
            listener = null;
            if (null != locationClient) {
                locationClient.onDestroy();
                locationClient = null;
            }

            sensorManager.unregisterListener(this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix carries no position, so it is not fed to the algorithm.
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        gpsInfo.lon = aMapLocation.getLongitude();      //    经度
        gpsInfo.lat = aMapLocation.getLatitude();       //    纬度
        gpsInfo.alt = aMapLocation.getAltitude();       //    海拔
        // Scaled by 3.6, the metres-per-second to kilometres-per-hour factor, so 10 becomes 36.
        gpsInfo.speed = aMapLocation.getSpeed() * 3.6F; //    速度
        // Integer division truncates the millisecond time to whole seconds, so 12,345 ms becomes
        // 12.
        gpsInfo.timestamp = aMapLocation.getTime() / 1000; // 时间戳，系统时间秒。
        gpsInfo.sourcetype = aMapLocation.getLocationType(); // 定位类型

        /**
         * 传入当前位置信息，运行分析算法。
         */
        detection.addGps(gpsInfo);
        // The algorithm is polled only after a GPS fix, never after a sensor event, so results
        // surface at the location interval of 1000 ms.
        CollisionData collision = detection.getCollision();
        if (null != collision) {
            // The null check is needed because the listener is optional and destroy clears it.
            if (listener != null) {
                listener.onCollisionData(collision);
            }
            reportCollision(collision);
        }
    }

    /**
     * 碰撞检测结果上传。
     */
    public final void reportCollision(final CollisionData collision) {
        /**
         * 异步上传事故信息，是否上传成功都不影响本次碰撞检测流程。
         */
        if (collision == null || collision.data == null || collision.data.isEmpty()) {
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AccidentReportInfo accidentReportInfo = new AccidentReportInfo();
                    // The version and order id are read from mutable statics when the task runs,
                    // not when the collision was detected.
                    accidentReportInfo.setSdkVersion(ConfigurableInfo.SDK_VERSION);
                    accidentReportInfo.setAdiu(DeviceIdUtil.getAdiu(context));
                    accidentReportInfo.setOrderId(ConfigurableInfo.ORDER_ID);
                    accidentReportInfo.setTimestamp(collision.timestamp);
                    accidentReportInfo.setRatio(collision.probability);
                    accidentReportInfo.setData(collision.data);
                    ReportRequest reportRequest = new ReportRequest(context, accidentReportInfo);

                    reportRequest.send();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the three registered sensor types are handled; any other type falls through the
        // switch and is ignored. values[0] to values[2] are the three axes.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // 总是纳秒，10^-9s
                accInfo.timestamp = CollisionDetectionManager.sensorTimeToMillis(event.timestamp);
                accInfo.acc[0] = event.values[0];
                accInfo.acc[1] = event.values[1];
                accInfo.acc[2] = event.values[2];
                /**
                 * 传入当前传感器信息，运行分析算法。
                 */
                detection.addAcc(accInfo);
                break;
            case Sensor.TYPE_GYROSCOPE:
                gyroInfo.timestamp = CollisionDetectionManager.sensorTimeToMillis(event.timestamp);
                gyroInfo.gyro[0] = event.values[0];
                gyroInfo.gyro[1] = event.values[1];
                gyroInfo.gyro[2] = event.values[2];
                /**
                 * 传入当前传感器信息，运行分析算法。
                 */
                detection.addGyro(gyroInfo);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magInfo.timestamp = CollisionDetectionManager.sensorTimeToMillis(event.timestamp);
                magInfo.mag[0] = event.values[0];
                magInfo.mag[1] = event.values[1];
                magInfo.mag[2] = event.values[2];
                /**
                 * 传入当前传感器信息，运行分析算法。
                 */
                detection.addMag(magInfo);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * 设置碰撞检测结果通知接口。
     */
    public void setCollisionDetectionListener(CollisionDetectionListener listener) {
        this.listener = listener;
    }

    /**
     * 启动定位。
     */
    public void startLocation() {
        if (null != locationClient) {
            locationClient.startLocation();
        }

        // All three sensors use the game delivery rate. Calling this again registers the same
        // listener once more.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 停止定位和传感器信息获取。
     */
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }

        sensorManager.unregisterListener(this);
    }
}
