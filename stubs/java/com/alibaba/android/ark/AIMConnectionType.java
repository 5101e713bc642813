// Stand-in for the AIM IM SDK (com.alibaba.android.ark): long-link connection kinds.
package com.alibaba.android.ark;

public enum AIMConnectionType {
    CONNECTION_TYPE_BIFROST
}
