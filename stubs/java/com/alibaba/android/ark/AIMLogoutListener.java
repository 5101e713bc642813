// Stand-in for the AIM IM SDK (com.alibaba.android.ark): logout result.
package com.alibaba.android.ark;

public abstract class AIMLogoutListener {
    public abstract void OnSuccess();

    public abstract void OnFailure(AIMError error);
}
