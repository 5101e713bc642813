/*
 * Builds a snapshot of the running app's version, channel, device id and install and update times,
 * and compares it with the snapshot kept in shared preferences under "VERSION_CURVERINFO". When
 * the two differ, the old snapshot is copied to "VERSION_LASTVERINFO" and the new one replaces it.
 * The old snapshot's platform decides whether an upload is posted to a worker thread. Snapshots go
 * through VersionInfo's toString and parse to and from the stored strings.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;

import java.text.SimpleDateFormat;

/**
 * 版本信息工具：读取/构建版本数据、渠道号与设备标识，并在版本变化时保存版本信息、按旧版本平台触发上报。
 */
public class AppVersionUtil {

    public static void scheduleUpload(String platform) {
        // A null platform and "2" both skip the upload; any other value, such as "1", posts
        // UsageUploader.upload on the worker thread.
        boolean result = (platform == null) || "2".equals(platform);
        if (!result) {
            ThreadPool.getWorker().post(() -> UsageUploader.upload(AMapAppGlobal.getApplication()));
        }
    }

    public static String formatTime(long ms) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; it uses
        // the default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    public static String getChannel() {
        return ChannelProvider.getChannel();
    }

    public static String getDeviceId() {
        return SystemInfo.getDeviceId();
    }

    public static VersionInfo buildVersionInfo(Context context) {
        VersionInfo v = new VersionInfo();
        v.appVersion = AppVersionProvider.getVersion();
        v.channel = getChannel();
        v.deviceId = getDeviceId();
        v.platform = "2";
        // If the package lookup throws, firstInstall and lastUpdate keep their defaults and the
        // rest of the snapshot is still returned.
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            v.firstInstall = formatTime(pkg.firstInstallTime);
            v.lastUpdate = formatTime(pkg.lastUpdateTime);
        } catch (Exception e) {
        }
        return v;
    }

    public static VersionInfo readVersion(String key) {
        return readVersionInfo(key);
    }

    public static VersionInfo readVersionInfo(String key) {
        String raw = new CloudPreferences(CloudPreferences.PrefFile.SharedPreferences).getStringValue(key, "");
        return VersionInfo.parse(raw);
    }

    public static boolean isFirstInstall() {
        boolean result = false;
        try {
            Context context = AMapAppGlobal.getApplication();
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal times mean the package has not been updated since it was installed; a failed
            // lookup yields false.
            result = pkg.firstInstallTime == pkg.lastUpdateTime;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 比较当前版本信息与已保存的版本信息，若有变化则保存新旧版本信息，并按旧版本的平台决定是否上报。
     */
    public static void checkVersionChange() {
        Context context = AMapAppGlobal.getApplication();
        VersionInfo current = buildVersionInfo(context);
        VersionInfo previous = readVersionInfo("VERSION_CURVERINFO");

        if (!current.equals(previous)) {
            // With no stored snapshot only the current one is saved, and no upload is scheduled.
            if (previous != null) {
                scheduleUpload(previous.platform);
                saveValue("VERSION_LASTVERINFO", previous.toString());
            }
            saveValue("VERSION_CURVERINFO", current.toString());
        }
    }

    public static void saveValue(String key, String value) {
        // Null or empty values are not written, so whatever is already stored under the key stays.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        CloudPreferences preferences = new CloudPreferences(CloudPreferences.PrefFile.SharedPreferences);
        preferences.putStringValue(key, value);
    }
}
