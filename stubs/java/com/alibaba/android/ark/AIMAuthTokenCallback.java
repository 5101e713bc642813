// Stand-in for the AIM IM SDK (com.alibaba.android.ark): the app hands the engine an auth token for a user.
package com.alibaba.android.ark;

public interface AIMAuthTokenCallback {
    void OnCallback(String userId, AIMAuthTokenGotListener listener);
}
