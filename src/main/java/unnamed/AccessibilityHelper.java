package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * The app's accessibility mode, whether the system has an accessibility service on, and the
 * signed-in driver's account facts.
 */
public class AccessibilityHelper {
    /**
     * volatile, so a change made on one thread is seen by readers on other threads.
     */
    private static volatile boolean accessibilityEnabled;

    public static boolean isSystemAccessibilityOn() {
        // getApplication() is null before attachBaseContext, so this must not run before then.
        AccessibilityManager manager = (AccessibilityManager) AMapAppGlobal.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    public static void setAccessibilityEnabled(boolean enabled) {
        accessibilityEnabled = enabled;
    }

    /**
     * @return the tenant the driver belongs to, kept in the app's settings; "" when unknown
     */
    public static String getTenantId() {
        // Returns an empty string rather than null, so ApiRequester's tenantId field always has a
        // value.
        return new PrefStore(PrefStore.Namespace.SharedPreferences).getString("tenantId", "");
    }

    /**
     * @return the class of the running Application; another class than the manifest's tells of a
     * repackaged app
     */
    public static String getApplicationName() {
        // Compare the result with the manifest's Application class.
        return AMapAppGlobal.getApplication().getClass().getName();
    }

    /**
     * @return the class of the PackageManager in use; a proxy class tells of a hooked one
     */
    public static String getPmProxyName() {
        return AMapAppGlobal.getApplication().getPackageManager().getClass().getName();
    }
}
