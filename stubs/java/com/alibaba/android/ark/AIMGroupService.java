// Stand-in for the AIM IM SDK (com.alibaba.android.ark): group service; no listener can be added to this stand-in, so there is none to remove.
package com.alibaba.android.ark;

public class AIMGroupService {
    public void RemoveAllGroupMemberChangeListener() {
    }

    public void RemoveAllGroupChangeListener() {
    }
}
