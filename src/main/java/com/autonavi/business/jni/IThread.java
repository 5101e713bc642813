package com.autonavi.business.jni;

/**
 * Where native code posts its tasks: the task behind ptr runs through NativeThread.nativePost
 * after delayMs.
 */
public abstract class IThread {

    /**
     * delayMs is in milliseconds. The task under ptr runs at most once, through nativePost.
     */
    public abstract void post(long ptr, long delayMs);
}
