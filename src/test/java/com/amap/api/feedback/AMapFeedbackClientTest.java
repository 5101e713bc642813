/*
 * Checks the traffic feedback client's submission rules on Robolectric's main looper clock. A
 * submission is accepted only with at least one event location, and only once every five seconds.
 * Rejected calls leave that five-second window unchanged.
 */
package com.amap.api.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.col.common.FeedbackHelper;
import com.amap.api.feedback.model.TrafficAbnormalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AMapFeedbackClientTest {

    private static TrafficAbnormalInfo feedback(int locations) {
        TrafficAbnormalInfo info = new TrafficAbnormalInfo();
        info.setEventLocationInfos(Collections.nCopies(locations, "39.9,116.4"));
        return info;
    }

    @Test
    public void feedbackIsSubmittedAtMostOnceInFiveSecondsAndOnlyWithLocations() {
        AMapFeedbackClient client = AMapFeedbackClient.getAmapFeedbackClient(RuntimeEnvironment.getApplication());
        // Clears the shared submission record, so only this test's accepts are counted.
        FeedbackHelper.SUBMITTED.clear();
        // Advancing five seconds first lets any window from earlier use of the client run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        TrafficAbnormalInfo first = feedback(1);
        assertTrue(client.onTrafficAbnormalFeedback(first));
        // 4999 ms after the first accept is still inside the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertFalse(client.onTrafficAbnormalFeedback(feedback(1)));

        // One more millisecond reaches 5000 ms, so from here only the data checks below can
        // reject.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(client.onTrafficAbnormalFeedback(null));
        assertFalse(client.onTrafficAbnormalFeedback(feedback(0)));
        // An info whose locations were never set is rejected just like an empty list.
        assertFalse(client.onTrafficAbnormalFeedback(new TrafficAbnormalInfo()));
        // the rejected calls did not restart the wait
        TrafficAbnormalInfo second = feedback(2);
        assertTrue(client.onTrafficAbnormalFeedback(second));

        // Only the two accepted feedbacks were recorded, in the order they were made.
        assertEquals(2, FeedbackHelper.SUBMITTED.size());
        assertEquals(second, FeedbackHelper.SUBMITTED.get(1));
    }
}
