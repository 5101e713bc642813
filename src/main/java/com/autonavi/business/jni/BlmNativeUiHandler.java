/*
 * Schedules a native callback on TaskExecutor after delayMs milliseconds, then hands ptr back to
 * NativeThread.nativePost, the same way the ThreadPool-based handler does.
 */
package com.autonavi.business.jni;

import java.util.concurrent.TimeUnit;

import unnamed.TaskExecutor;

/**
 * 
 * 回调native 方法
 */
public class BlmNativeUiHandler extends IThread {

    @Override
    public void post(final long ptr, long delayMs) {
        TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                NativeThread.nativePost(ptr);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
