/*
 * Runs the engines periodically by posting a message to itself on the given looper that
 * reschedules itself after each run. Starting posts the first message, and stopping removes the
 * pending one.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Runs the engines every interval seconds while started.
 */
public class IntervalSensorTrigger extends SensorTrigger {
    private static final int MSG_RUN = 2;
    private final long intervalMs;

    public IntervalSensorTrigger(Looper looper, ArrayList configs, float interval) {
        super(looper, configs);
        // Seconds become milliseconds, truncated: 0.5 gives 500 and 0.0004 gives 0.
        intervalMs = (long) (interval * 1000);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_RUN) {
            runModels();
            // The next run is scheduled after this one ends, so the gap between runs is the
            // interval plus the run's own time.
            sendEmptyMessageDelayed(MSG_RUN, intervalMs);
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onStarted() {
        sendEmptyMessageDelayed(MSG_RUN, intervalMs);
    }

    @Override
    protected void onStopped() {
        removeMessages(MSG_RUN);
    }
}
