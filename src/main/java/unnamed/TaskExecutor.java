/*
 * A singleton wrapper over a main-looper Handler; scheduled tasks run on the main thread in the
 * order they are due.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the main thread.
 */
public class TaskExecutor {
    private static final TaskExecutor sInstance = new TaskExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public static Handler getMain() {
        return sInstance.main;
    }

    public void schedule(Runnable task, long delay, TimeUnit unit) {
        // The delay is cut to whole milliseconds, so 1500 microseconds becomes 1 ms.
        main.postDelayed(task, unit.toMillis(delay));
    }
}
