// Stand-in for the AIM IM SDK (com.alibaba.android.ark): the id of an IM user.
package com.alibaba.android.ark;

public class AIMUserId {
    public final String uid;

    public AIMUserId(String uid) {
        this.uid = uid;
    }
}
