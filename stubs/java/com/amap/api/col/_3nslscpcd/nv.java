// Stand-in for the AMap core SDK's proxy helper (obfuscated name kept): the system HTTP proxy, or null.
package com.amap.api.col._3nslscpcd;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class nv {

    public static Proxy a(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return null;
        }
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }
}
