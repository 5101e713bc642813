package unnamed;

import android.text.TextUtils;

import com.dalberen.securitydefence.service.SecurityDefenceService;

/**
 * Turns the results of the event tasks into model events while started: ACCIDENT gives 1001,
 * DOOR_OPEN 1002 and every other event task 1000 (distraction). The result also goes back to the
 * data center, so tasks that take it as input see it.
 */
public class TaskProcessor {
    private final DataCenter dataCenter;
    private final ResultCallback callback;
    /**
     * Volatile so a start or stop made on one thread is seen by dispatchEvent on another.
     */
    private volatile boolean running;

    public TaskProcessor(DataCenter dataCenter, ResultCallback callback) {
        this.dataCenter = dataCenter;
        this.callback = callback;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    /**
     * An empty result means the model saw no event and is dropped.
     */
    public void dispatchEvent(String task, String result) {
        // Results that come before start or after stop are dropped.
        if (!running || TextUtils.isEmpty(result)) {
            return;
        }
        int code;
        // Task names match exactly and case-sensitively; any other name, null included, counts as
        // distraction.
        if ("ACCIDENT".equals(task)) {
            code = SecurityDefenceService.SD_MODEL_EVENT_ACCIDENT;
        } else if ("DOOR_OPEN".equals(task)) {
            code = SecurityDefenceService.SD_MODEL_EVENT_DOOR_OPEN;
        } else {
            code = SecurityDefenceService.SD_MODEL_EVENT_DISTRACTION;
        }
        // The callback hears of the event before the data center does; its fourth argument is
        // always null here.
        callback.onResult(code, result, task, null);
        dataCenter.reportEvent(task, result);
    }
}
