/*
 * JNI bindings to the securitydefence native library, which the static block loads when the class
 * is first used. create returns a handle from a work directory, and every other native call takes
 * that handle. The static log method forwards tag, level and text to the service, which drops them
 * until a config with a log delegate is cached.
 */
package com.dalberen.securitydefence.model;

import com.dalberen.securitydefence.service.SecurityDefenceService;

public class SecurityDefenceModel {

    static {
        System.loadLibrary("securitydefence");
    }

    public static native long create(String workDir);

    public static native void destroy(long instance, String workDir);

    public static native boolean load(long instance, String modelJsonString);

    public static native String run(long instance);

    public static native void unLoad(long instance);

    public static native void putAudioData(long instance, String channel, int mask, short[] pcm, int offset, int sampleRate, int channelCount, int channelBits, long calibratedDeltaTimestamp, long originTimestamp);

    public static native void putSimpleData(long instance, String channel, int mask, String json);

    public static native String[] needDataTypes(long instance);

    public static void log(String tagName, int lv, String what) {
        SecurityDefenceService.getInstance().log(tagName, lv, what);
    }

}
