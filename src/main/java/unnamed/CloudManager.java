package unnamed;

/**
 * Holds the switches that cloud config turns on and off for the whole app.
 */
public class CloudManager {
    private static final CloudManager sInstance = new CloudManager();
    /**
     * This is volatile so a value set on one thread is seen on others. It stays on until set.
     */
    private volatile boolean autotrackEnabled = true;

    public static CloudManager getInstance() {
        return sInstance;
    }

    public void setAutotrackEnabled(boolean enabled) {
        autotrackEnabled = enabled;
        AppLog.info("CloudManager", "autotrack " + (enabled ? "enabled" : "disabled"));
    }
}
