/*
 * Recording task that fans each recorder event (start, data, error, cancel) out to every
 * registered listener. Listeners sit in a CopyOnWriteArraySet, so one can be added while events
 * are being delivered, and a duplicate is stored once. The task also carries timeout, priority,
 * count, channel and name settings, which are stored here and read back through getters.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class AudioRecordTask extends BaseAudioTask implements AudioRecordListener {
    public int channel;
    public int count;
    /**
     * Iteration runs over a snapshot, so an add during a callback doesn't throw and isn't seen by
     * the loop in progress.
     */
    public CopyOnWriteArraySet<AudioRecordListener> listeners;
    public int priority;
    public String taskName;
    public long timeout;

    public AudioRecordTask(short type) {
        this(type, null);
    }

    @Override
    public void onError(AudioError error) {
        // With no listeners the method returns early, so the error is not logged either.
        if (this.listeners.isEmpty()) {
            return;
        }
        for (AudioRecordListener listener : this.listeners) {
            listener.onError(error);
        }
        LogUtil.log("AudioRecordTask onError", error.toString());
    }

    @Override
    public void onData(AudioData data) {
        if (this.listeners.isEmpty()) {
            return;
        }
        for (AudioRecordListener listener : this.listeners) {
            listener.onData(data);
        }
    }

    /**
     * Defaults are a 60000 ms timeout, priority 1 and count 1; a null listener leaves the set
     * empty.
     */
    public AudioRecordTask(short type, AudioRecordListener listener) {
        this.timeout = 60000L;
        this.priority = 1;
        this.count = 1;
        this.listeners = new CopyOnWriteArraySet<>();
        this.id = generateId();
        this.type = type;
        addListener(listener);
    }

    /**
     * Returns true only for a non-null listener that was not already registered.
     */
    public boolean addListener(AudioRecordListener listener) {
        if (listener != null) {
            return this.listeners.add(listener);
        }
        return false;
    }

    public int getCount() {
        return this.count;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getName() {
        return this.taskName;
    }

    public int getChannel() {
        return this.channel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void onCancel() {
        if (this.listeners.isEmpty()) {
            return;
        }
        for (AudioRecordListener listener : this.listeners) {
            listener.onCancel();
        }
    }

    @Override
    public void onStart() {
        if (this.listeners.isEmpty()) {
            return;
        }
        for (AudioRecordListener listener : this.listeners) {
            listener.onStart();
        }
    }

    public void setName(String name) {
        this.taskName = name;
    }
}
