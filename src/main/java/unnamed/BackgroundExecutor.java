package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocking work off the main thread, each task on a pooled thread of its own.
 */
public class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor sInstance = new BackgroundExecutor();
    /**
     * A cached pool reuses idle threads and adds new ones without limit, so tasks never wait in a
     * queue.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return sInstance;
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
