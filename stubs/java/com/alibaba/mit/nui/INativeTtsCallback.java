// Stand-in for the NUI speech SDK's TTS callback (com.alibaba.mit.nui).
package com.alibaba.mit.nui;

public interface INativeTtsCallback {

    enum TtsEvent {
        TTS_EVENT_START,
        TTS_EVENT_END,
        TTS_EVENT_CANCEL,
        TTS_EVENT_RESUME,
        TTS_EVENT_ERROR
    }

    void onTtsDataCallback(String info, int infoLen, byte[] data);

    void onTtsEventCallback(TtsEvent event, String taskId, int retCode);

    void onTtsVolCallback(int volume);
}
