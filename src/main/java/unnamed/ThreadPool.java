package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.TimeUnit;

/**
 * One background worker thread with a Handler; tasks run on it in the order they are due.
 */
public class ThreadPool {
    private static final ThreadPool sInstance = new ThreadPool();
    private final Handler worker;

    private ThreadPool() {
        // The worker starts here and is never quit, so it lasts as long as the process.
        HandlerThread thread = new HandlerThread("ThreadPool-worker");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    public static ThreadPool getInstance() {
        return sInstance;
    }

    public static Handler getWorker() {
        return sInstance.worker;
    }

    public void schedule(Runnable task, long delay, TimeUnit unit) {
        // toMillis truncates sub-millisecond delays to 0. Tasks due at the same time run in
        // posting order.
        worker.postDelayed(task, unit.toMillis(delay));
    }
}
