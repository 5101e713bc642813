/*
 * The constructor asks for one autofocus; each onAutoFocus posts focusTask to the main handler two
 * seconds later, and that task asks again. stop sets the flag, drops any pending task and cancels
 * focus. Every step is synchronized on the instance, so a focus result arriving during stop cannot
 * post after it.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Keeps autofocus going while the preview runs: each finished focus schedules the next one.
 */
public class PreviewMonitor implements Camera.AutoFocusCallback {
    private static final long FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    private final Handler handler = TaskExecutor.getMain();
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };
    private boolean stopped;

    public PreviewMonitor(Camera camera) {
        this.camera = camera;
        focus();
    }

    private synchronized void focus() {
        if (stopped) {
            return;
        }
        try {
            // A camera failure is logged instead of thrown; with no onAutoFocus to follow, the
            // loop ends there.
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        if (!stopped) {
            // Rescheduled whether or not focusing succeeded.
            handler.postDelayed(focusTask, FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusTask);
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
        }
    }
}
