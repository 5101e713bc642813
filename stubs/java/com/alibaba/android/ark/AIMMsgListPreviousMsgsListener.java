// Stand-in for the AIM IM SDK (com.alibaba.android.ark): result of listing earlier messages.
package com.alibaba.android.ark;

import java.util.ArrayList;

public abstract class AIMMsgListPreviousMsgsListener {
    public abstract void OnSuccess(ArrayList<AIMMessage> messages, boolean hasMore);

    /**
     * cachedLists holds what the local store had when the remote fetch failed.
     */
    public abstract void OnFailure(ArrayList<ArrayList<AIMMessage>> cachedLists, AIMError error);
}
