/*
 * Checks that DriverApplication tells its lifecycle observers about attach and then create, raises
 * the CloudConfig start count by one per onCreate, and starts the channel SDK only when the
 * current process is the :channel one. Whether the SDK started is read from LogManager log lines.
 */
package com.talvinix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppEvent;
import unnamed.CloudConfig;

@RunWith(RobolectricTestRunner.class)
public class DriverApplicationTest {

    /**
     * True once any LogManager line reports the channel SDK started for this package; log lines
     * stay for the whole test, so the false check has to come before the channel case.
     */
    private static boolean channelSdkStarted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogManager")) {
            if (item.msg.startsWith("channel sdk started for com.talvinix.driver")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dispatchesAttachThenCreateCountsTheStartAndRunsTheChannelTaskOnlyInItsProcess() {
        Application host = RuntimeEnvironment.getApplication();
        List<Object> events = new ArrayList<>();
        DriverApplication app = new DriverApplication();
        app.getLifecycleRegister().addObserver(events::add);
        app.attachBaseContext(host);
        // The count is read before onCreate so that only the increase of one is checked.
        int starts = CloudConfig.getKmmMigrateStartUpTimes();
        app.onCreate();
        assertEquals(starts + 1, CloudConfig.getKmmMigrateStartUpTimes());
        assertEquals(List.of(AppEvent.Attach.INSTANCE, AppEvent.Create.INSTANCE), events);
        assertFalse(channelSdkStarted());

        // A single running process named com.talvinix.driver:channel with this pid, so looking up
        // the current pid's process name gives the channel process.
        ActivityManager.RunningAppProcessInfo channel = new ActivityManager.RunningAppProcessInfo(
                "com.talvinix.driver:channel", Process.myPid(), null);
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(channel));
        DriverApplication inChannel = new DriverApplication();
        inChannel.attachBaseContext(host);
        inChannel.onCreate();
        assertTrue(channelSdkStarted());
    }
}
