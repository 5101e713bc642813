// Stand-in for the NUI speech SDK's constants (com.alibaba.mit.nui).
package com.alibaba.mit.nui;

public class Constants {

    public enum ModeType {
        MODE_TTS
    }

    public enum LogLevel {
        LOG_LEVEL_ERROR
    }
}
