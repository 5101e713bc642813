package unnamed;

import android.os.Handler;

/**
 * Runs one task on a handler's thread and hands its result, or what it threw, to consumers on
 * another handler's thread. A null handler runs the step on the calling thread.
 */
public class AsyncChain {
    private static final String TAG = "AsyncChain";
    private final Task task;
    private Handler subscribeHandler;
    private Handler observeHandler;

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public interface Task {
        void run(ResultCallback callback) throws Throwable;
    }

    public interface Consumer<T> {
        void accept(T value) throws Throwable;
    }

    private AsyncChain(Task task) {
        this.task = task;
    }

    public static AsyncChain create(Task task) {
        return new AsyncChain(task);
    }

    public AsyncChain subscribeOn(Handler handler) {
        this.subscribeHandler = handler;
        return this;
    }

    public AsyncChain observeOn(Handler handler) {
        this.observeHandler = handler;
        return this;
    }

    /**
     * A throw from the task or from onResult goes to onError.
     */
    @SuppressWarnings("unchecked")
    public <R> void subscribe(Consumer<R> onResult, Consumer<Throwable> onError) {
        // The task runs on subscribeHandler, and both its result and anything it throws arrive on
        // observeHandler.
        post(subscribeHandler, () -> {
            try {
                // Each call of the callback posts its own onResult, so a task that calls back
                // twice gets onResult twice.
                task.run(result -> post(observeHandler, () -> {
                    try {
                        onResult.accept((R) result);
                    } catch (Throwable t) {
                        fail(onError, t);
                    }
                }));
            } catch (Throwable t) {
                post(observeHandler, () -> fail(onError, t));
            }
        });
    }

    /**
     * A throw from onError is only logged, so no failure escapes onto a handler thread.
     */
    private static void fail(Consumer<Throwable> onError, Throwable t) {
        try {
            onError.accept(t);
        } catch (Throwable e) {
            AppLog.error(TAG, "onError threw: " + e);
        }
    }

    /**
     * Without a handler the step runs at once, so with neither handler set the whole chain runs on
     * the caller.
     */
    private static void post(Handler handler, Runnable step) {
        if (handler == null) {
            step.run();
        } else {
            handler.post(step);
        }
    }
}
