// Stand-in for the AIM IM SDK (com.alibaba.android.ark): remote message delete result.
package com.alibaba.android.ark;

public abstract class AIMMsgDeleteMsgListener {
    public abstract void OnSuccess();

    public abstract void OnFailure(AIMError error);
}
