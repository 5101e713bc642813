// Stand-in for the AIM IM SDK (com.alibaba.android.ark): engine start result.
package com.alibaba.android.ark;

public interface AIMEngineStartListener {
    void onSuccess();

    void onFailure(AIMError error);
}
