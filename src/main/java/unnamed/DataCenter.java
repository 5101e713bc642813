/*
 * Sits between pushed sensor streams and their listeners. The data methods drop input while
 * paused, and paused starts true, so nothing flows until resume. Gyroscope and magnetometer values
 * are the exception: they are stored even while paused. put, pause and resume synchronize on the
 * instance, while the listener and format setters are plain assignments. The audio format values
 * are only stored for readers and do not affect forwarding.
 */
package unnamed;

import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.IMUInfo;

import java.util.LinkedList;

/**
 * Takes the pushed sensor data and hands it to the listeners while resumed. IMU samples are
 * merged on each accelerometer value with the latest gyroscope and magnetometer values and handed
 * on in batches of {@link #IMU_BATCH}.
 */
public class DataCenter {
    public static final int IMU_BATCH = 10;

    /**
     * Static, so all instances share one work directory; setWorkDir on any instance replaces it
     * for every getWorkDir caller.
     */
    private static String workDir;

    private int sampleRate;
    private int bitsPerChannel;
    private int channelCount;
    private boolean paused = true;

    /**
     * These hold the latest gyroscope and magnetometer readings and stay null until the first
     * reading arrives, so accelerometer samples taken earlier carry null for them.
     */
    private float[] lastGyr;
    private float[] lastMag;
    private LinkedList<IMUInfo> imuBuffer = new LinkedList<>();

    private AudioCallback audioListener;
    private GpsCallback gpsListener;
    private ImuCallback imuListener;
    private EventCallback eventListener;
    private BehaviorCallback behaviorListener;
    private AsrCallback asrListener;

    /**
     * The work directory of the running service, where the engines are created.
     */
    public static String getWorkDir() {
        return workDir;
    }

    public void setWorkDir(String dir) {
        workDir = dir;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setBitsPerChannel(int bitsPerChannel) {
        this.bitsPerChannel = bitsPerChannel;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * The bits per channel of the pushed PCM.
     */
    public int getBitsPerChannel() {
        return bitsPerChannel;
    }

    public void setAudioListener(AudioCallback listener) {
        audioListener = listener;
    }

    public void setGpsListener(GpsCallback listener) {
        gpsListener = listener;
    }

    public void setImuListener(ImuCallback listener) {
        imuListener = listener;
    }

    public void setEventListener(EventCallback listener) {
        eventListener = listener;
    }

    public void setBehaviorListener(BehaviorCallback listener) {
        behaviorListener = listener;
    }

    public void setAsrListener(AsrCallback listener) {
        asrListener = listener;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void pause() {
        paused = true;
        // Discards a partly filled IMU batch so samples from before the pause are not joined with
        // later ones; the last gyroscope and magnetometer values are kept.
        imuBuffer = new LinkedList<>();
    }

    public synchronized void putAudioData(short[] pcm, int offset, long calibratedTimestampDeltaUS, long originTimestamp) {
        if (!paused && audioListener != null) {
            audioListener.onAudio(pcm, offset, calibratedTimestampDeltaUS, originTimestamp);
        }
    }

    public synchronized void putGpsData(GpsInfo info) {
        if (!paused && gpsListener != null) {
            // Each fix is delivered on its own in a fresh one-element list.
            LinkedList<GpsInfo> list = new LinkedList<>();
            list.add(info);
            gpsListener.onGps(list);
        }
    }

    public synchronized void putImuAcc(float[] values, long timestamp) {
        if (paused) {
            return;
        }
        // The accelerometer values are cloned so that later changes to the caller's array cannot
        // alter buffered samples; the gyroscope and magnetometer arrays are the already copied
        // latest values.
        imuBuffer.add(new IMUInfo(timestamp, values.clone(), lastGyr, lastMag));
        if (imuBuffer.size() >= IMU_BATCH) {
            // The full buffer is handed off and replaced, so the listener gets a list that is no
            // longer written here; for example, the 10th accelerometer sample delivers samples 1
            // to 10. With no listener set, the batch is dropped.
            LinkedList<IMUInfo> batch = imuBuffer;
            imuBuffer = new LinkedList<>();
            if (imuListener != null) {
                imuListener.onImu(batch);
            }
        }
    }

    public synchronized void putImuGyr(float[] values, long timestamp) {
        // Stored even while paused, so the first sample after resume already carries current
        // values.
        lastGyr = values.clone();
    }

    public synchronized void putImuMag(float[] values, long timestamp) {
        lastMag = values.clone();
    }

    public synchronized void putBehaviorEvent(int type, String json, long timestamp) {
        if (!paused && behaviorListener != null) {
            behaviorListener.onBehavior(type, json, timestamp);
        }
    }

    /**
     * The wake-up word goes on as the ASR id.
     */
    public synchronized void putAsrResult(String text, String wakeUpWord, long ms) {
        if (!paused && asrListener != null) {
            asrListener.onAsr(wakeUpWord, text, ms);
        }
    }

    /**
     * Hands a task's result to the tasks that take it as input.
     */
    public void reportEvent(String task, String result) {
        // Unlike the put methods this is not synchronized, so it reads the paused flag and the
        // listener without the lock.
        if (!paused && eventListener != null) {
            eventListener.onEvent(task, result);
        }
    }
}
