package unnamed;

import android.os.HandlerThread;
import android.util.Log;

import com.dalberen.securitydefence.service.SecurityDefenceService;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Owns one HandlerThread and one SensorTrigger; every send method takes the read lock so posts
 * never race start or stop, which swap the trigger under the write lock.
 */
public class TriggerDispatcher {
    public static final String TAG = "v";
    public HandlerThread thread;
    public SensorTrigger trigger;
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public String threadName = null;
    public ArrayList configs = null;
    public int triggerType = 0;
    public float interval = 0.0f;
    public SensorListener listener = null;

    public TriggerDispatcher(String threadName, ArrayList configs, int triggerType, float interval, SensorListener listener) {
        this.threadName = threadName;
        this.configs = configs;
        this.triggerType = triggerType;
        this.interval = interval;
        this.listener = listener;
    }

    public final void lockRead() {
        this.lock.readLock().lock();
    }

    public final void lockWrite() {
        this.lock.writeLock().lock();
    }

    public final void unlockRead() {
        this.lock.readLock().unlock();
    }

    public final void unlockWrite() {
        this.lock.writeLock().unlock();
    }

    /**
     * Drops the data silently while no trigger is running.
     */
    public void sendGps(String data, int count) {
        lockRead();
        try {
            if (this.trigger != null) {
                this.trigger.postData("GPS", count, data);
            }
        } finally {
            unlockRead();
        }
    }

    /**
     * The count passed on is the string length; a null data throws when a trigger is running.
     */
    public void sendData(String type, String data) {
        lockRead();
        try {
            if (this.trigger != null) {
                this.trigger.postData(type, data.length(), data);
            }
        } finally {
            unlockRead();
        }
    }

    public void sendAudio(short[] samples, int offset, int sampleRate, int channelCount, int channelBits, long calibratedDeltaTimestamp, long originTimestamp) {
        lockRead();
        try {
            if (this.trigger != null) {
                this.trigger.postAudio("AUDIO", 1, samples, offset, sampleRate, channelCount, channelBits, calibratedDeltaTimestamp, originTimestamp);
            }
        } finally {
            unlockRead();
        }
    }

    /**
     * Returns false before start has run and after stop.
     */
    public boolean isSupported(String type) {
        lockRead();
        try {
            if (this.trigger == null) {
                return false;
            }
            return this.trigger.isSupported(type);
        } finally {
            unlockRead();
        }
    }

    public void sendAsr(String text) {
        lockRead();
        try {
            if (this.trigger != null) {
                this.trigger.postData("ASR", 1, text);
            }
        } finally {
            unlockRead();
        }
    }

    public void sendImu(String data, int count) {
        lockRead();
        try {
            if (this.trigger != null) {
                this.trigger.postData("IMU", count, data);
            }
        } finally {
            unlockRead();
        }
    }

    /**
     * Restarts from scratch: an existing thread is quit first, so calling this twice leaves only
     * one thread.
     */
    public void start() throws Exception {
        lockWrite();
        try {
            if (this.thread != null) {
                this.thread.quit();
                this.thread = null;
            }
            this.thread = new HandlerThread(this.threadName);
            this.thread.start();
            // Type 1 builds an IntervalSensorTrigger using interval, type 2 an
            // EventSensorTrigger; any other type leaves trigger as it was.
            if (this.triggerType == 1) {
                this.trigger = new IntervalSensorTrigger(this.thread.getLooper(), this.configs, this.interval);
            } else if (this.triggerType == 2) {
                this.trigger = new EventSensorTrigger(this.thread.getLooper(), this.configs);
            } else {
                SecurityDefenceService.getInstance().log(TAG, Log.ERROR, "Unknow TriggerType:" + this.triggerType);
            }
            // With an unknown type on a first start, trigger is still null and the method throws
            // after logging; the new thread is quit first.
            if (this.trigger != null) {
                this.trigger.setListener(this.listener);
                this.trigger.sendEmptyMessage(1);
                return;
            }
            this.thread.quit();
            this.thread = null;
            throw new Exception("unsupport model!");
        } finally {
            unlockWrite();
        }
    }

    public void sendBehavior(String data) {
        lockRead();
        try {
            if (this.trigger != null) {
                this.trigger.postData("BEHAVIOR", 1, data);
            }
        } finally {
            unlockRead();
        }
    }

    /**
     * Throws if called before start or twice, since trigger is then null. The thread is not quit
     * here, only dropped.
     */
    public void stop() {
        lockWrite();
        try {
            this.trigger.sendEmptyMessage(0);
            this.trigger = null;
            this.thread = null;
        } finally {
            unlockWrite();
        }
    }
}
