package com.autonavi.business.jni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The tasks native code hands to IThread.post, each registered under the pointer it posts.
 */
public class NativeThread {
    private static final Map<Long, Runnable> sTasks = new ConcurrentHashMap<>();
    /**
     * Numbering starts at 1, so 0 is never a registered pointer.
     */
    private static final AtomicLong sNextPtr = new AtomicLong(1);

    public static long register(Runnable task) {
        long ptr = sNextPtr.getAndIncrement();
        sTasks.put(ptr, task);
        return ptr;
    }

    /**
     * Runs the task registered under ptr once; an unknown or already run ptr does nothing.
     */
    public static void nativePost(long ptr) {
        // remove, not get: a second post of the same ptr finds nothing. A task runs at most once,
        // even when two threads post it together.
        Runnable task = sTasks.remove(ptr);
        if (task != null) {
            task.run();
        }
    }
}
