// Stand-in for the UT AppMonitor SDK (com.alibaba.mtl.appmonitor): the measure names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;

public class MeasureSet {
    private final ArrayList<String> names = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public void addMeasure(String name) {
        names.add(name);
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
