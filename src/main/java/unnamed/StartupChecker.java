package unnamed;

import android.app.Activity;

import com.valdevia.activity.NewMapActivity;

/**
 * Decides whether a start of the splash screen needs the splash at all. It is built before the
 * activity is attached, so it touches the activity only when asked.
 */
public class StartupChecker {
    private final Activity activity;

    /**
     * When set, the splash keeps its views on destroy and ends the process if an exit was
     * requested.
     */
    public boolean keepAlive;

    public StartupChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * A map screen already open in this process lies below the splash, so the splash only closes
     * to show it.
     */
    public boolean shouldSkipSplash() {
        if (!NewMapActivity.isAlive()) {
            return false;
        }
        activity.finish();
        return true;
    }
}
