/*
 * Contract for tracking events and pages, with or without a label, or as a string map.
 */
package unnamed;

import java.util.Map;

public interface EventTracker {
    void trackEvent(String event);

    void trackEventWithLabel(String event, String serializedArgs);

    void trackPage(String keyName);

    void trackPageWithLabel(String pageName, String arg);

    void trackEventMap(Map<String, String> map);
}
