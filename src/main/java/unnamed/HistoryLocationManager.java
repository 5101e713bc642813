package unnamed;

/**
 * The driver's recent locations; the last located area code is kept for the backend.
 */
public class HistoryLocationManager {
    private static final HistoryLocationManager sInstance = new HistoryLocationManager();
    private volatile String adCode;

    public static HistoryLocationManager getInstance() {
        return sInstance;
    }

    /**
     * @return the six-digit adcode of the last location, or null before any
     */
    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
