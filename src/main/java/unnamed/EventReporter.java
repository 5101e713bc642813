package unnamed;

/**
 * Receives page performance and error events; the app registers one in {@link ServiceLocator}.
 */
public interface EventReporter {

    void reportPerf(PerfEvent event);

    /**
     * The page name and id may be null when they were never set on the event.
     */
    void reportError(ErrorEvent event);
}
