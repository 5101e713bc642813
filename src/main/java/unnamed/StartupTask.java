package unnamed;

import android.content.Context;

/**
 * A piece of work run once at app start by {@link StartupRunner}, in the processes its
 * {@code @MultipleProcess} names (in the main process when it names none).
 *
 * @param <T> what create returns
 */
public abstract class StartupTask<T> {

    public abstract T create(Context context);

    /**
     * Whether start waits for this task when it runs off the main thread.
     */
    public boolean waitOnMainThread() {
        // By default start goes on at once.
        return false;
    }

    /**
     * When true the task runs inline and waitOnMainThread is not asked.
     */
    public boolean runOnMainThread() {
        return false;
    }
}
