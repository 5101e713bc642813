// Stand-in for the UT AppMonitor SDK (com.alibaba.mtl.appmonitor): the dimension names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;

public class DimensionSet {
    private final ArrayList<String> names = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public void addDimension(String name) {
        names.add(name);
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
