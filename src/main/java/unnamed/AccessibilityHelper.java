package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * The app's accessibility mode, and whether the system has an accessibility service on.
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
}
