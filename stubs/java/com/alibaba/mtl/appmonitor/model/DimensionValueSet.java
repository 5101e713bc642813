// Stand-in for the UT AppMonitor SDK (com.alibaba.mtl.appmonitor): dimension values by name.
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final HashMap<String, String> values = new HashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public void setMap(Map<String, String> map) {
        values.clear();
        values.putAll(map);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
