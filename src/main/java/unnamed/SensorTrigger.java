/*
 * A Handler on one task's looper that owns native engine handles, each kept with the data types it
 * asked for. Message 1 builds the engines from the processor configs. Posted data runnables feed
 * the engines that need that type and then call onData, and runModels passes each engine's result
 * to the listener. Message 0 calls onStopped, frees every handle and quits the looper. Loading,
 * feeding and teardown all run on the handler's thread, while the set of needed types is a
 * concurrent set that isSupported reads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalberen.securitydefence.model.SecurityDefenceModel;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one task's engines on the task's thread, which is named after the task. Message 1 creates
 * and loads an engine per processor, message 0 unloads them and ends the thread. Pushed data goes
 * to the engines that need its type; subclasses decide when the engines run.
 */
public abstract class SensorTrigger extends Handler {
    public static final String TAG = "SensorTrigger";
    private final ArrayList<ProcessorConfig> configs;
    /**
     * Native handle to the data types that engine needs; the linked map keeps config order, so
     * feeding and runModels visit engines in the order they loaded.
     */
    private final Map<Long, List<String>> engines = new LinkedHashMap<>();
    /**
     * Union of every loaded engine's needed types, with duplicates collapsed; empty before message
     * 1 and after message 0.
     */
    private final Set<String> types = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * While null, runModels still runs the engines but drops their results.
     */
    private SensorListener listener;

    /**
     * The raw list's elements must be ProcessorConfig, or the loop in load fails with a
     * ClassCastException when it reaches one.
     */
    public SensorTrigger(Looper looper, ArrayList configs) {
        super(looper);
        this.configs = configs;
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    public boolean isSupported(String type) {
        return types.contains(type);
    }

    public void postData(final String type, final int count, final String data) {
        // Runs later on the handler thread; if no engines are loaded yet, or they were already
        // unloaded, nothing is fed but onData still runs.
        post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Long, List<String>> e : engines.entrySet()) {
                    // Only engines that listed this type get the data; a type no engine needs is
                    // dropped.
                    if (e.getValue().contains(type)) {
                        SecurityDefenceModel.putSimpleData(e.getKey(), type, count, data);
                    }
                }
                // Called once per post, after every matching engine has been fed.
                onData();
            }
        });
    }

    /**
     * The arguments go on to the engine in the order given.
     */
    public void postAudio(final String type, final int mask, final short[] pcm, final int offset, final int sampleRate, final int channelCount, final int channelBits, final long calibratedDeltaTimestamp, final long originTimestamp) {
        // The pcm array is read only when this runnable runs, so changes the caller makes to it in
        // between reach the engines.
        post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Long, List<String>> e : engines.entrySet()) {
                    if (e.getValue().contains(type)) {
                        SecurityDefenceModel.putAudioData(e.getKey(), type, mask, pcm, offset, sampleRate, channelCount, channelBits, calibratedDeltaTimestamp, originTimestamp);
                    }
                }
                onData();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // load runs before onStarted, so a subclass starts with its engines ready.
        if (msg.what == 1) {
            load();
            onStarted();
        } else if (msg.what == 0) {
            // onStopped comes before unloading, so a subclass can still run the engines one last
            // time.
            onStopped();
            for (long instance : engines.keySet()) {
                SecurityDefenceModel.unLoad(instance);
                SecurityDefenceModel.destroy(instance, DataCenter.getWorkDir());
            }
            engines.clear();
            types.clear();
            // quitSafely lets messages already due finish, but they find no engines; anything
            // posted later is not run.
            getLooper().quitSafely();
        }
    }

    private void load() {
        for (ProcessorConfig config : configs) {
            long instance = SecurityDefenceModel.create(DataCenter.getWorkDir());
            // A failed load frees its handle, reports the error and moves on, so one bad processor
            // leaves the other engines running.
            if (!SecurityDefenceModel.load(instance, config.processorJson)) {
                SecurityDefenceModel.destroy(instance, DataCenter.getWorkDir());
                SecurityDefenceService.getInstance().onError(SecurityDefenceService.SD_TASK_LOAD_FAILED, "load failed:" + config.processorName);
                continue;
            }
            List<String> needs = Arrays.asList(SecurityDefenceModel.needDataTypes(instance));
            engines.put(instance, needs);
            types.addAll(needs);
        }
    }

    /**
     * Runs every engine once and hands each non-empty result to the listener under the task's name.
     */
    protected void runModels() {
        // The looper thread's name is passed to the listener as the task name.
        String task = getLooper().getThread().getName();
        for (long instance : engines.keySet()) {
            String result = SecurityDefenceModel.run(instance);
            // Null and empty results are skipped.
            if (!TextUtils.isEmpty(result) && listener != null) {
                listener.onResult(task, result);
            }
        }
    }

    protected void onStarted() {
    }

    protected void onStopped() {
    }

    protected void onData() {
    }
}
