/*
 * Runs the detection service as a process-wide singleton with a load, start, push and stop
 * lifecycle. asyncLoad validates a config, sets the shared DataCenter's audio format and work
 * directory, then asks the network delegate for models. The response callback hands those models
 * to the SensorPipeline and sets the status to READY. start and stop switch between READY and
 * RUNNING under the write lock. Every put method takes the read lock and forwards data only while
 * RUNNING, and pipeline results return through onResult.
 */
package com.dalberen.securitydefence.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.delegate.INetworkDelegate;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import unnamed.DataCenter;
import unnamed.FileUtils;
import unnamed.ResultCallback;
import unnamed.SensorPipeline;

public class SecurityDefenceService implements ResultCallback {

    private DataCenter mDataCenter;

    private SensorPipeline mTaskManager;

    /**
     * Cached only after asyncLoad's checks pass; while it is null, onError and log do nothing.
     */
    private SecurityDefenceConfig mConfig;

    private static final String TAG = SecurityDefenceService.class.getName();

    public static final int SD_MODEL_LOAD_FAILED = 1001;
    public static final int SD_CONFIG_INVALID = 1002;
    public static final int SD_TASK_LOAD_FAILED = 2001;

    public static final int SD_MODEL_EVENT_DISTRACTION = 1000; // 注意力分散
    public static final int SD_MODEL_EVENT_ACCIDENT = 1001; // 事故检测
    public static final int SD_MODEL_EVENT_DOOR_OPEN = 1002; // 开关门


    /**
     * asyncLoad moves INIT to LOADING; a good model response moves it to READY and a failed one
     * back to INIT; start moves READY to RUNNING and stop returns it to READY.
     */
    public enum STATUS {
        INIT, //未初始化
        LOADING,  // 正在加载
        READY, // 已经加载可以启动
        RUNNING, // 已启动
    }

    /**
     * 读写锁：
     *      推送数据使用读锁，读操作相互可并发
     *      控制操作 start stop 使用写锁，与推送数据互斥
     */
    private ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    /**
     * Taken by every put method, so several pushes can run at once but none overlaps start or
     * stop.
     */
    private void lockRead() {
        mReadWriteLock.readLock().lock();
    }

    private void unlockRead() {
        mReadWriteLock.readLock().unlock();
    }

    /**
     * Held by start and stop; it waits until in-flight pushes release their read locks, so the
     * status never changes in the middle of a push.
     */
    private void lockWrite() {
        mReadWriteLock.writeLock().lock();
    }

    private void unlockWrite() {
        mReadWriteLock.writeLock().unlock();
    }

    private String configVersion = ""; //向服务器请求模型和配置信息成功后更新
    private STATUS curStatus = STATUS.INIT;

    /**
     * Returns the single instance from the holder class, which the JVM initialises once, on first
     * use.
     */
    public static SecurityDefenceService getInstance() {
        return SingletonHolder.getService();
    }

    /**
     * The DataCenter is built first because the SensorPipeline takes it, together with this
     * service as its ResultCallback.
     */
    private SecurityDefenceService() {
        mDataCenter = new DataCenter();
        mTaskManager = new SensorPipeline(mDataCenter, this);
    }

    public static class SingletonHolder {
        public static final SecurityDefenceService INSTANCE = new SecurityDefenceService();

        public static SecurityDefenceService getService() {
            return INSTANCE;
        }
    }

    /**
     * Receives the network delegate's answer to asyncLoad's request. Its onError only forwards to
     * the service delegate, and the unqualified onError calls inside onResponse resolve to this
     * method, so these load errors never reach the log delegate.
     */
    private INetworkDelegate.IModelRequestCallback modelRequestCallback = new INetworkDelegate.IModelRequestCallback() {

        @Override
        public void onError(int errCode, String what) {
            if (mConfig != null) {
                mConfig.securityDefenceDelegate.serviceDelegate.onError(errCode, what);
            }
        }

        // Parses the config, stores its version for onResult, and passes the object and file path
        // to loadModels; true means READY plus onLoad. The version is stored before loadModels, so
        // it changes even when loading fails. An empty string ends in INIT with SD_CONFIG_INVALID,
        // and malformed JSON throws from parseObject and reports the exception text.
        @Override
        public void onResponse(String config, String configFilePath) {
            // 加载请求下来的配置
            if (TextUtils.isEmpty(config)) {
                curStatus = STATUS.INIT;
                onError(SD_CONFIG_INVALID, "config is empty!");
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(config);
                configVersion = jsonObject.getString("version");
                if (mTaskManager.loadModels(jsonObject, configFilePath)) {
                    curStatus = STATUS.READY;
                    if (mConfig != null) {
                        mConfig.securityDefenceDelegate.serviceDelegate.onLoad();
                    }
                } else {
                    // A failed model load or a parse exception resets to INIT and reports the error.
                    curStatus = STATUS.INIT;
                    onError(SD_MODEL_LOAD_FAILED, "load models failed!");
                }
            } catch (Exception e) {
                curStatus = STATUS.INIT;
                onError(SD_CONFIG_INVALID, e.toString());
            }
        }
    };


    /**
     * 该函数异步调用，启动加载流程，关键：
     *      外部必须通过回调是否执行成功
     */
    public void asyncLoad(SecurityDefenceConfig config) {
        // The monitor lets only one caller leave INIT; any later call while LOADING, READY or
        // RUNNING returns without a callback.
        synchronized (this) {
            if (curStatus != STATUS.INIT) {
                return;
            }
            // LOADING also makes start and every put refuse work until the response arrives.
            curStatus = STATUS.LOADING;
            // 检查配置是否合法
            if (config == null ||
                    config.securityDefenceDelegate == null ||
                    config.securityDefenceDelegate.logDelegate == null ||
                    config.securityDefenceDelegate.serviceDelegate == null ||
                    config.securityDefenceDelegate.networkDelegate == null ||
                    TextUtils.isEmpty(config.workDir)) {
                // getInstance() is this same object; if no config was cached before, onError
                // returns early, so an invalid first config produces no callback and only resets
                // the status to INIT.
                getInstance().onError(SD_CONFIG_INVALID, "load config is null!");
                curStatus = STATUS.INIT;
                return;
            }
            // 检查通过缓存配置，以免运行阶段多次访问
            mConfig = config;
            // 初始化音频输入格式
            mDataCenter.setSampleRate(mConfig.getAttributes().getSampleRate());
            // These values describe the PCM that putAudioData later forwards, so pushed audio has
            // to use this format.
            mDataCenter.setBitsPerChannel(mConfig.getAttributes().getBitsPerChannel());
            mDataCenter.setChannelCount(mConfig.getAttributes().getChannelCount());
            // 初始化工作目录
            mDataCenter.setWorkDir(config.workDir);
            // 初始化tmp
            FileUtils.initDir(config.workDir + File.separator + "temp");
            // 请求模型和配置
            mConfig.securityDefenceDelegate.networkDelegate.requestModelAndConfig(null, modelRequestCallback);
        }
    }

    /**
     * Empty until a model response is parsed; onResult copies it into each event as config_ver.
     */
    public String getConfigVersion() {
        return configVersion;
    }

    // 当前状态
    public STATUS getState() {
        return curStatus;
    }

    /**
     * Messages are dropped while no config is cached, and levels outside 3 to 6, such as
     * Log.VERBOSE (2), hit the default branch and are discarded.
     */
    public void log(String tagName, int lv, String what) {
        if (mConfig != null && mConfig.securityDefenceDelegate != null && mConfig.securityDefenceDelegate.logDelegate != null) {
            // 级别取值同 android.util.Log：3 debug，4 info，5 warn，6 error
            switch (lv) {
                case Log.DEBUG: {
                    mConfig.securityDefenceDelegate.logDelegate.debug(tagName, what);
                    break;
                }
                case Log.INFO: {
                    mConfig.securityDefenceDelegate.logDelegate.info(tagName, what);
                    break;
                }
                case Log.WARN: {
                    mConfig.securityDefenceDelegate.logDelegate.warn(tagName, what);
                    break;
                }
                case Log.ERROR: {
                    mConfig.securityDefenceDelegate.logDelegate.error(tagName, what);
                    break;
                }
                default: break;
            }
        }
    }

    /**
     * Notifies the service delegate, then logs for example "code:1002,load config is null!";
     * asyncLoad checked the delegates before caching the config.
     */
    public void onError(int errCode, String what) {
        // 配置无效时没有可用的回调
        if (mConfig == null) {
            return;
        }
        mConfig.securityDefenceDelegate.serviceDelegate.onError(errCode, what);
        mConfig.securityDefenceDelegate.logDelegate.error(TAG, "code:" + errCode + "," +  what);
    }

    // 结果附上 sdk 与配置版本后分发给调用方
    @Override
    public void onResult(int eventCode, String resultJson, String id, String extra) {
        // For example, resultJson {"score":1} reaches onModelEvent with added keys sdk_ver "2.0.2"
        // and config_ver, keeping eventCode, id and extra. Any exception from parsing or dispatch
        // is swallowed, and that event is lost.
        try {
            JSONObject jsonObject = JSON.parseObject(resultJson);
            jsonObject.put("sdk_ver", getVersion());
            jsonObject.put("config_ver", getConfigVersion());
            mConfig.securityDefenceDelegate.serviceDelegate.onModelEvent(new ModelResult(eventCode, jsonObject.toJSONString(), id, extra));
        } catch (Exception ignored) {
        }
    }

    /**
     * 推送asr数据. 推送数据前确保start()接口已经成功调用
     *
     * @param text  asr文字
     * @param ms  语音结束时间
     */
    public void putASRResult(String text, String wakeUpWord, long ms) {
        // unlockRead in finally releases the lock on the early return too. A push needs RUNNING
        // and a non-empty wakeUpWord, while text is not checked.
        try {
            lockRead();
            if (curStatus != STATUS.RUNNING || TextUtils.isEmpty(wakeUpWord)) {
                SecurityDefenceService.getInstance().log(TAG, Log.WARN, "put asr data failed!");
                return;
            }
            mDataCenter.putAsrResult(text, wakeUpWord, ms);
        } finally {
            unlockRead();
        }
    }

    /**
     *  推送pcm数据,注意音频格式确保和配置保持一致, 推送pcm前确保start()接口已经成功调用
     */
    public void putAudioData(short[] pcm, int offset, long calibratedTimestampDeltaUS, long originTimestamp) {
        try {
            lockRead();
            // offset must be positive, so offset 0 is rejected together with null or empty pcm.
            if (curStatus != STATUS.RUNNING || pcm == null || pcm.length == 0 || offset <= 0) {
                SecurityDefenceService.getInstance().log(TAG, Log.WARN, "put audio data failed!");
                return;
            }
            mDataCenter.putAudioData(pcm, offset, calibratedTimestampDeltaUS, originTimestamp);
        } finally {
            unlockRead();
        }
    }

    public void putBehaviorEvent(int type, String json, long calibratedTimestampUS) {
        try {
            lockRead();
            // Unlike the other puts, a rejected behavior event logs no warning, and json is passed
            // on unchecked.
            if (curStatus != STATUS.RUNNING) {
                return;
            }
            mDataCenter.putBehaviorEvent(type, json, calibratedTimestampUS);
        } finally {
            unlockRead();
        }
    }

    /**
     * 推送gps数据. 推送数据前确保start()接口已经成功调用
     */
    public void putGPSData(GpsInfo gpsInfo) {
        try {
            lockRead();
            // Only the null case is rejected; the GpsInfo fields are not inspected here.
            if (curStatus != STATUS.RUNNING || gpsInfo == null) {
                SecurityDefenceService.getInstance().log(TAG, Log.WARN, "put gps data failed!");
                return;
            }
            mDataCenter.putGpsData(gpsInfo);
        } finally {
            unlockRead();
        }
    }

    public void putIMUACC(float[] values, long calibratedTimestampUS) {
        try {
            lockRead();
            // values goes on without a length check, so an array of any size reaches the
            // DataCenter; the gyroscope and magnetometer puts below work the same way.
            if (curStatus != STATUS.RUNNING || values == null) {
                SecurityDefenceService.getInstance().log(TAG, Log.WARN, "put imu acc failed!");
                return;
            }
            mDataCenter.putImuAcc(values, calibratedTimestampUS);
        } finally {
            unlockRead();
        }
    }

    public void putIMUGyr(float[] values, long calibratedTimestampUS) {
        try {
            lockRead();
            if (curStatus != STATUS.RUNNING || values == null) {
                SecurityDefenceService.getInstance().log(TAG, Log.WARN, "put imu gyr failed!");
                return;
            }
            mDataCenter.putImuGyr(values, calibratedTimestampUS);
        } finally {
            unlockRead();
        }
    }

    public void putIMUMag(float[] values, long calibratedTimestampUS) {
        try {
            lockRead();
            if (curStatus != STATUS.RUNNING || values == null) {
                SecurityDefenceService.getInstance().log(TAG, Log.WARN, "put imu mag failed!");
                return;
            }
            mDataCenter.putImuMag(values, calibratedTimestampUS);
        } finally {
            unlockRead();
        }
    }

    /**
     * 启动服务， 后续外部才可推数据进来提供检测
     */
    public void start() {
        try {
            lockWrite();
            // Only READY may start, so a call during INIT or LOADING, or a second call while
            // RUNNING, logs a warning and changes nothing.
            if (curStatus != STATUS.READY) {
                SecurityDefenceService.getInstance().log(TAG, Log.WARN, "start before loaded or call twice");
                return;
            }
            // Status changes first, but the write lock keeps every push waiting until this method
            // returns, so none runs before the pipeline and data center are started.
            curStatus = STATUS.RUNNING;
            // 开启 task
            mTaskManager.start();
            // 恢复data
            mDataCenter.resume();
            mConfig.securityDefenceDelegate.serviceDelegate.onStart();
        } finally {
            unlockWrite();
        }
    }

    /**
     * 停止服务，停止后数据将无法提供给检测引擎
     */
    public void stop() {
        try {
            lockWrite();
            // Stopping while not RUNNING is a silent no-op.
            if (curStatus != STATUS.RUNNING) {
                return;
            }
            // 修改状态，任何外部数据不再向内部提供
            this.curStatus = STATUS.READY;
            // 1. 暂停输入数据, 完成后数据将无法提供给检测引擎
            this.mDataCenter.pause();
            // 2. 停止 task
            this.mTaskManager.stop();
            // onStop fires only after data is paused and the pipeline is stopped.
            mConfig.securityDefenceDelegate.serviceDelegate.onStop();
        } finally {
            unlockWrite();
        }
    }

    public String getVersion() {
        return "2.0.2";
    }

}
