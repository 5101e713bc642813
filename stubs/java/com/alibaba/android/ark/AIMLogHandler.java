// Stand-in for the AIM IM SDK (com.alibaba.android.ark): receives the engine's log lines.
package com.alibaba.android.ark;

public interface AIMLogHandler {
    void OnLog(int level, String log);
}
