// Stand-in for the AMap core SDK's utils (obfuscated name kept).
package com.amap.api.col._3nslscpcd;

import java.util.Map;
import java.util.TreeMap;

public class nx {

    /**
     * Joins the map sorted by key as k=v&k=v, the string that gets signed.
     */
    public static String b(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }
}
