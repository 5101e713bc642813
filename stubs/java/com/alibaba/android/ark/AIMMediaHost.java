// Stand-in for the AIM IM SDK (com.alibaba.android.ark): a media server address.
package com.alibaba.android.ark;

public class AIMMediaHost {
    public final String type;
    public final String host;

    public AIMMediaHost(String type, String host) {
        this.type = type;
        this.host = host;
    }
}
