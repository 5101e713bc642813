// Stand-in for the UT AppMonitor SDK (com.alibaba.mtl.appmonitor): writes every registration and commit to logcat.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * Nothing is uploaded here; the real SDK batches these commits and sends them to its server.
 */
public class AppMonitor {
    static final String TAG = "AppMonitor";

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        Log.i(TAG, "register " + module + "/" + point + " measures=" + measures + " dimensions=" + dimensions);
    }

    public static class Counter {
        public static void commit(String module, String point, DimensionValueSet dimensions, double value) {
            Log.i(TAG, "count " + module + "/" + point + " " + dimensions + " value=" + value);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point, DimensionValueSet dimensions) {
            Log.i(TAG, "success " + module + "/" + point + " " + dimensions);
        }

        public static void commitFail(String module, String point, DimensionValueSet dimensions, String errorCode,
                String errorMsg) {
            Log.i(TAG, "fail " + module + "/" + point + " " + dimensions + " " + errorCode + ": " + errorMsg);
        }
    }

    public static class Stat {
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet values) {
            Log.i(TAG, "stat " + module + "/" + point + " " + dimensions + " " + values);
        }
    }
}
