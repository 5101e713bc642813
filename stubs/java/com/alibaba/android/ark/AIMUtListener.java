// Stand-in for the AIM IM SDK (com.alibaba.android.ark): hears the engine's monitoring reports.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public interface AIMUtListener {
    void OnCountReport(String module, String monitorPoint, double value, HashMap<String, String> dimensions);

    void OnFailReport(String module, String monitorPoint, int errorCode, String errorMessage,
            HashMap<String, String> dimensions);

    void OnStatRegister(String module, String monitorPoint, ArrayList<String> dimensionNames,
            ArrayList<String> measureNames);

    void OnStatReport(String module, String monitorPoint, HashMap<String, String> dimensions,
            HashMap<String, Double> measures);

    void OnSuccessReport(String module, String monitorPoint, HashMap<String, String> dimensions);
}
