/*
 * Reads device facts from the platform and keeps one generated id in preferences.
 */
package unnamed;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;

import java.util.UUID;

/**
 * Device facts: model, Android id, and the app's own device id (diu), made once and kept.
 */
public class SystemInfo {
    private static final String KEY_DIU = "SP_DIU";

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AMapAppGlobal.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Synchronized, so two first calls can't each make and store a different id; once stored, the
     * same id comes back on every call.
     */
    public static synchronized String getDiu() {
        PrefStore store = new PrefStore(PrefStore.Namespace.SharedPreferences);
        String diu = store.getString(KEY_DIU, "");
        if (TextUtils.isEmpty(diu)) {
            diu = UUID.randomUUID().toString();
            store.putString(KEY_DIU, diu);
        }
        return diu;
    }
}
