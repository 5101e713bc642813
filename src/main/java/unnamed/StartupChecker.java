package unnamed;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;

/**
 * Decides whether a start of the splash screen needs the splash at all. It is built before the
 * activity is attached, so it touches the activity only when asked.
 */
public class StartupChecker {
    /**
     * Kept from construction but used only inside shouldSkipSplash, once the activity is attached.
     */
    private final SplashActivity activity;

    /**
     * When set, the splash keeps its views on destroy and ends the process if an exit was
     * requested.
     */
    public boolean keepAlive;

    public StartupChecker(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * On a launcher start, a map screen already open in this process lies below the splash, so the
     * splash only closes to show it. Any other start goes on, so its data reaches the map.
     */
    public boolean shouldSkipSplash() {
        if (!NewMapActivity.isAlive() || !activity.isLauncherIntent()) {
            return false;
        }
        // true tells the caller the splash is already finishing.
        activity.finish();
        return true;
    }
}
