// Stand-in for the AMap core SDK's HTTP request base (obfuscated name kept).
package com.amap.api.col._3nslscpcd;

import java.net.Proxy;
import java.util.Map;

public abstract class nr {

    private Proxy proxy;

    public byte[] getEntityBytes() {
        return null;
    }

    public abstract Map<String, String> getParams();

    public abstract Map<String, String> getRequestHead();

    public abstract String getURL();

    public final void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    final Proxy getProxy() {
        return proxy;
    }
}
