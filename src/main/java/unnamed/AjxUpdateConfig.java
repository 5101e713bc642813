package unnamed;

/**
 * How often the AJX page bundles are checked for updates, and whether a full check is made.
 */
public class AjxUpdateConfig {
    /**
     * In milliseconds: 60 * 60 * 1000 is one hour.
     */
    public long updateInterval = 60 * 60 * 1000L;
    public boolean completeCheck;
}
