package unnamed;

/**
 * A recognised piece of speech from a trip, as uploaded to the safety service.
 */
public class AsrSegment {
    /**
     * These are public fields with no checks, and callers fill them in directly.
     */
    public String content;
    public int domainType;
    public int source;
    public int serviceType;
    public String itinerarySign;
    public int orderType;
    public String orderId;
    public int segmentIndex;
    public int nonsupportType;
    /**
     * A transfer segment belongs to no order.
     */
    public boolean transfer;
}
