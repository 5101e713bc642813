// Stand-in for the AIM IM SDK (com.alibaba.android.ark): local message delete result.
package com.alibaba.android.ark;

public interface AIMMsgDeleteLocalMsgListener {
    void OnSuccess();

    void OnFailure(AIMError error);
}
