// Stand-in for the AIM IM SDK (com.alibaba.android.ark): takes the app's auth token answer.
package com.alibaba.android.ark;

public interface AIMAuthTokenGotListener {
    void OnSuccess(String token);

    void OnFailure(int code, String reason);
}
