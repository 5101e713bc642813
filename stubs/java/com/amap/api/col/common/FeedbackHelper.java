// Stand-in for the AMap feedback SDK's sender: the feedback server can't be had, so submitted feedback is kept in
// SUBMITTED, where a test reads it.
package com.amap.api.col.common;

import android.content.Context;

import com.amap.api.feedback.model.TrafficAbnormalInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackHelper {

    public static final List<TrafficAbnormalInfo> SUBMITTED = new CopyOnWriteArrayList<>();

    public FeedbackHelper(Context context) {
    }

    public void submit(TrafficAbnormalInfo info) {
        SUBMITTED.add(info);
    }
}
