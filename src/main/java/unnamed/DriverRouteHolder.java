package unnamed;

/**
 * Process-wide state of the driver's route.
 */
public class DriverRouteHolder {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final DriverRouteHolder sInstance = new DriverRouteHolder();
    /**
     * Volatile, so a set on one thread is seen by readers on other threads.
     */
    private volatile boolean sctxSynced;
    /** The current order's route. */
    public volatile DriverRouteHandler driverRouteManager;

    public static DriverRouteHolder getInstance() {
        return sInstance;
    }

    /**
     * @return whether the SCTX cloud config was already synced in this process
     */
    public boolean isSctxSynced() {
        return sctxSynced;
    }

    public void setSctxSynced(boolean synced) {
        sctxSynced = synced;
    }
}
