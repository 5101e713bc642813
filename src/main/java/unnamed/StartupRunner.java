/*
 * Walks the task list in order and skips tasks not meant for this process. Main-thread tasks run
 * inline; the others go to the background executor, and the loop blocks only for those that ask to
 * be waited for.
 */
package unnamed;

import android.content.Context;

import com.rousetime.android_startup.annotation.MultipleProcess;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the start-up tasks that belong to the current process, in order.
 */
public class StartupRunner {

    public static void run(Context context, List<StartupTask<?>> tasks) {
        String process = ProcessGuard.getProcessName(context);
        for (StartupTask<?> task : tasks) {
            if (!runsIn(task, process, context.getPackageName())) {
                continue;
            }
            if (task.runOnMainThread()) {
                task.create(context);
                continue;
            }
            // The count-down sits in finally, so a task that throws still releases a waiting
            // start.
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.getInstance().execute(() -> {
                try {
                    task.create(context);
                } finally {
                    done.countDown();
                }
            });
            if (task.waitOnMainThread()) {
                try {
                    done.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and goes on to the next task without waiting
                    // further.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * A process name starting with ':' is private to the app, as in the manifest.
     */
    private static boolean runsIn(StartupTask<?> task, String process, String packageName) {
        MultipleProcess annotation = task.getClass().getAnnotation(MultipleProcess.class);
        if (annotation == null) {
            // Without the annotation, a task runs only in the main process, whose name equals the
            // package name.
            return packageName.equals(process);
        }
        for (String name : annotation.process()) {
            // For example, ":push" with package "com.example" matches process "com.example:push";
            // other names must match in full.
            if ((name.startsWith(":") ? packageName + name : name).equals(process)) {
                return true;
            }
        }
        return false;
    }
}
