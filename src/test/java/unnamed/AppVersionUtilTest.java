/*
 * Robolectric tests for AppVersionUtil.checkVersionChange, run against the "SharedPreferences"
 * preference file. Each test either seeds "VERSION_CURVERINFO" with an older record or leaves it
 * empty, then runs the check. It then reads back the current and last version keys and counts the
 * upload log lines. storeOld builds a record from the running app, then changes its version and
 * platform so the check sees a change. uploads drains the ThreadPool worker before counting, so
 * uploads posted from the check are included.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppVersionUtilTest {
    /**
     * The check writes its keys to this file, and the tests read them back from it.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

    private static String storeOld(SharedPreferences prefs, String platform) {
        VersionInfo old = AppVersionUtil.buildVersionInfo(RuntimeEnvironment.getApplication());
        // Changing appVersion makes the stored record differ from the one built for the running
        // app, so the check treats it as a version change.
        old.appVersion = "0.9";
        old.platform = platform;
        prefs.edit().putString("VERSION_CURVERINFO", old.toString()).commit();
        return old.toString();
    }

    private static long uploads() {
        // Running everything queued on the worker's looper lets any upload posted by the check
        // write its log line before the count.
        shadowOf(ThreadPool.getWorker().getLooper()).idle();
        return ShadowLog.getLogsForTag("LogManager").stream()
                .filter(item -> item.msg.startsWith("upload native/app_version_change")).count();
    }

    @Test
    public void versionChangeKeepsPreviousAndUploadsForOldPlatform() {
        // Platform "1" leads to exactly one upload, while platform "2" in the next test leads to
        // none.
        String old = storeOld(prefs, "1");

        AppVersionUtil.checkVersionChange();

        assertEquals(old, prefs.getString("VERSION_LASTVERINFO", null));
        assertEquals(AppVersionUtil.buildVersionInfo(RuntimeEnvironment.getApplication()),
                VersionInfo.parse(prefs.getString("VERSION_CURVERINFO", null)));
        assertEquals(1, uploads());
    }

    @Test
    public void currentPlatformIsNotUploadedAndNoChangeWritesNothing() {
        // The previous record is still kept for platform "2"; only the upload is skipped.
        String old = storeOld(prefs, "2");
        AppVersionUtil.checkVersionChange();
        assertEquals(old, prefs.getString("VERSION_LASTVERINFO", null));
        assertEquals(0, uploads());

        // The current record now matches the running app, so a second check finds no change and
        // does not write the last-version key back.
        prefs.edit().remove("VERSION_LASTVERINFO").commit();
        AppVersionUtil.checkVersionChange();
        assertNull(prefs.getString("VERSION_LASTVERINFO", null));
        assertEquals(0, uploads());
    }

    @Test
    public void firstRunSavesOnlyTheCurrentVersion() {
        // With nothing stored, the check saves a non-empty current record but no previous record
        // and no upload.
        AppVersionUtil.checkVersionChange();
        assertFalse(prefs.getString("VERSION_CURVERINFO", "").isEmpty());
        assertNull(prefs.getString("VERSION_LASTVERINFO", null));
        assertEquals(0, uploads());
    }
}
