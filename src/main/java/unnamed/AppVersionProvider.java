/*
 * Reads the installed package's version name through the global application's package manager;
 * getVersion and getAppVersion simply delegate to getVersionName. It also exposes one shared
 * settings store for the SharedPreferences namespace.
 */
package unnamed;

import android.app.Application;
import android.content.pm.PackageManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * The installed app's version name, and the app's settings store that also keeps the hot-fix
 * versions.
 */
public class AppVersionProvider {

    public static final PrefStore prefs = new PrefStore(PrefStore.Namespace.SharedPreferences);

    public static String getVersionName() {
        Application application = AMapAppGlobal.getApplication();
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLogger.log(e);
            // If the app's own package cannot be found, the failure is logged and an empty string
            // is returned instead of an exception.
            return "";
        }
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }
}
