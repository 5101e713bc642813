// Stand-in for the AIM IM SDK (com.alibaba.android.ark): manager creation result.
package com.alibaba.android.ark;

public interface AIMManagerCreateListener {
    void onSuccess(AIMManager manager);

    void onFailure(AIMError error);
}
