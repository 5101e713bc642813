package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * The app's accessibility mode, whether the system has an accessibility service on, and the
 * signed-in driver's account facts.
 */
public class AccessibilityHelper {
    private static volatile boolean accessibilityEnabled;

    public static boolean isSystemAccessibilityOn() {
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
        return new PrefStore(PrefStore.Namespace.SharedPreferences).getString("tenantId", "");
    }
}
