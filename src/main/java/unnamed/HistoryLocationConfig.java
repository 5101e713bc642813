package unnamed;

/**
 * How the driver's recent locations are recorded, as JS configures it.
 */
public class HistoryLocationConfig {
    /** Milliseconds between two recorded locations. */
    public long interval = 2000;
    /** The most locations kept. */
    public int maxCount = 100;
    /** How many of the latest locations a request returns; 0 or less for all kept. */
    public int requestCount;

    /**
     * getLocations reads this on every call, so a change applies to the next request.
     */
    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }
}
