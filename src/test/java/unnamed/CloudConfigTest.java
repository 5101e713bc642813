/*
 * Robolectric tests for the CloudConfig singleton. Configs are synced under keys such as "native",
 * "nativeDepend", "naviDegradationConfig" and "_error_". They feed static getters and notify
 * listeners, and the getters fall back to defaults when a config is missing or cannot be parsed.
 * In DEPEND each value is itself a JSON string, hence the double escaping. diffReports counts
 * LogManager lines for the KMM cloud manager report.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {
    private static final String DEPEND = "{\"nativeH5Optimize\":\"{\\\"h5PreloadEnableV1\\\":1,"
            + "\\\"h5OffLineConfigV1\\\":{\\\"h5OffLineEnable\\\":1}}\",\"KMM\":\"{\\\"cloudManagerEnable\\\":1}\"}";

    @Before
    public void setUp() {
        // Clears the navi back synced flag, so each test starts from the unsynced state.
        CloudConfig.INSTANCE.naviBackSynced = false;
    }

    private static long diffReports() {
        return ShadowLog.getLogsForTag("LogManager").stream()
                .filter(item -> item.msg.startsWith("report native/kmm_cloud_manager")).count();
    }

    @Test
    public void syncedNativeConfigsDriveGettersAndListeners() {
        List<String> heard = new ArrayList<>();
        List<Boolean> kmmHeard = new ArrayList<>();
        // The listener reads both values at the moment it is notified, not when the test asserts.
        CloudConfig.CloudChangeListener listener = () -> {
            heard.add(CloudConfig.getNativeCloud());
            kmmHeard.add(CloudConfig.isKmmCloudManagerEnabled("APP_Cloud_Config"));
        };
        CloudConfig.INSTANCE.addListener(listener);
        String nativeCloud = "{\"COMMON\":{\"pictureMaxLength\":1500}}";

        CloudConfig.INSTANCE.syncAjxCloudConfig("native", nativeCloud);
        CloudConfig.INSTANCE.syncAjxCloudConfig("nativeDepend", DEPEND);
        // After this empty "{}" sync the getters below still reflect DEPEND, and heard holds two
        // notifications for the three syncs.
        CloudConfig.INSTANCE.syncAjxCloudConfig("nativeDepend", "{}");

        assertEquals(1500, CloudConfig.getPictureMaxLength());
        assertTrue(CloudConfig.isH5PreloadEnabled());
        assertEquals(1, CloudConfig.getH5OfflineConfig().optInt("h5OffLineEnable"));
        assertEquals(List.of(nativeCloud, nativeCloud), heard);
        // a listener reads the KMM flag of the config just synced
        assertTrue(CloudConfig.isKmmCloudManagerEnabled("APP_Cloud_Config"));
        CloudConfig.INSTANCE.syncAjxCloudConfig("nativeDepend", "{\"KMM\":\"{\\\"cloudManagerEnable\\\":0}\"}");
        // The second recorded flag is true from DEPEND, and the third is false from the sync that
        // sets cloudManagerEnable to 0.
        assertEquals(List.of(true, false), kmmHeard.subList(1, 3));
        // Removed straight from the listeners collection, so the syncs that follow no longer call
        // it.
        CloudConfig.INSTANCE.listeners.remove(listener);

        // an encrypt error resets the stored encrypt settings
        CloudConfig.INSTANCE.syncAjxCloudConfig("native", "{\"encrypt\":{\"valid\":1,\"level\":2}}");
        CloudConfig.INSTANCE.syncAjxCloudConfig("_error_", "{\"encrypt_error\":1001}");
        // The reset is visible through getNativeCloud, which now holds the zeroed encrypt block.
        assertEquals("{\"encrypt\":{\"valid\":0,\"level\":0}}", CloudConfig.getNativeCloud());
    }

    @Test
    public void gettersFallBackToDefaultsWithoutOrWithBadConfig() {
        // The defaults with nothing synced are a picture limit of 2000, H5 preload off and no H5
        // offline config.
        assertEquals(2000, CloudConfig.getPictureMaxLength());
        assertFalse(CloudConfig.isH5PreloadEnabled());
        assertNull(CloudConfig.getH5OfflineConfig());

        CloudConfig.INSTANCE.syncAjxCloudConfig("native", "not json");
        // Text that is not JSON and an array where an object is expected both leave the defaults
        // in place, and autotrack reads as enabled.
        CloudConfig.INSTANCE.syncAjxCloudConfig("nativeDepend", "{\"nativeH5Optimize\":\"[1]\"}");

        assertEquals(2000, CloudConfig.getPictureMaxLength());
        assertTrue(CloudConfig.isAutotrackEnabled());
        assertFalse(CloudConfig.isH5PreloadEnabled());
        assertNull(CloudConfig.getH5OfflineConfig());
    }

    @Test
    public void kmmDiffIsReportedOnlyPastTheStartUpCount() {
        CloudConfig.INSTANCE.syncAjxCloudConfig("nativeDepend", DEPEND);
        // Two syncs of the same key with different values: sw 1 and then sw 0.
        CloudConfig.INSTANCE.syncAjxCloudConfig("naviDegradationConfig", "{\"sw\":1}");
        CloudConfig.INSTANCE.syncAjxCloudConfig("naviDegradationConfig", "{\"sw\":0}");

        // Nothing is reported while the stored start-up count is unset.
        assertFalse(CloudConfig.isNaviBackDegraded());
        assertEquals(0, diffReports());

        // A start-up count of 6 passes the gate, so the next read reports one diff.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .edit().putInt("kmmMigrateStartUpTimes", 6).commit();
        // The value returned is the first one synced, with sw 1, rather than the later sw 0.
        assertEquals("{\"sw\":1}", CloudConfig.getNaviBackConfig());
        assertEquals(1, diffReports());
    }
}
