// Stand-in for the UT AppMonitor SDK (com.alibaba.mtl.appmonitor): measured values by name.
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;

public class MeasureValueSet {
    private final HashMap<String, Double> values = new HashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public void setValue(String name, double value) {
        values.put(name, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
