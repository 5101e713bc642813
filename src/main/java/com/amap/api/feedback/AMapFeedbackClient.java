/*
 * Rate-limits and submits traffic-abnormality feedback through one process-wide client. The client
 * is created lazily from the first context passed in, and each accepted submission goes to a
 * FeedbackHelper built once per instance; rejected or failing calls return false rather than
 * throwing.
 */
package com.amap.api.feedback;

import android.content.Context;
import android.os.SystemClock;

import com.amap.api.col.common.FeedbackHelper;
import com.amap.api.feedback.model.TrafficAbnormalInfo;

public class AMapFeedbackClient {

    /**
     * Holds the single instance; a context passed to any later call is ignored, because
     * construction happens only once.
     */
    private static volatile AMapFeedbackClient sharedInstance;

    private long lastFeedbackTime;

    private FeedbackHelper feedbackHelper;

    /**
     * AMapFeedbackClient构造方法
     */
    private AMapFeedbackClient(Context context) {
        feedbackHelper = new FeedbackHelper(context);
    }

    /**
     * 获取AMapFeedbackClient实例
     * 
     * @param context Context
     */
    public static AMapFeedbackClient getAmapFeedbackClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Double-checked creation under the class lock; the volatile field publishes the whole
        // instance to other threads.
        if (sharedInstance == null) {
            synchronized (AMapFeedbackClient.class) {
                if (sharedInstance == null) {
                    sharedInstance = new AMapFeedbackClient(context);
                }
            }
        }
        return sharedInstance;
    }

    /**
     * 反馈路况信息，两次反馈间隔不足5秒时不提交
     *
     * @param info 路况数据
     * @return 是否已提交反馈
     */
    public boolean onTrafficAbnormalFeedback(TrafficAbnormalInfo info) {
        try {
            long now = SystemClock.elapsedRealtime();
            // Uses the monotonic elapsed clock, so wall-clock changes do not affect the window.
            // Example: after a submission at 10,000 ms, a call at 14,999 ms gives 4,999 < 5000 and
            // is refused, while 15,000 ms is accepted.
            if (now - this.lastFeedbackTime < 5000L) {
                return false;
            }
            if (info == null) {
                return false;
            }

            if (info.getEventLocationInfos() == null || info.getEventLocationInfos().size() == 0) {
                return false;
            }

            // The time is recorded only once every check has passed, so refused calls do not
            // restart the 5-second window.
            lastFeedbackTime = SystemClock.elapsedRealtime();
            feedbackHelper.submit(info);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

}
