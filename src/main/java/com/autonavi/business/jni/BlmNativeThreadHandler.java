package com.autonavi.business.jni;

import java.util.concurrent.TimeUnit;

import unnamed.ThreadPool;

public class BlmNativeThreadHandler extends IThread {
    @Override
    public void post(final long ptr, long delayMs) {
        // Runs the native task pointed to by ptr on the shared pool after delayMs milliseconds;
        // ptr is captured as given, so the native side must keep it valid until the task runs.
        ThreadPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                NativeThread.nativePost(ptr);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

}
