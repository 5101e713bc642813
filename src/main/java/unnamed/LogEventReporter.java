/*
 * Turns page perf and error events into string maps and reports them through LogManager under the
 * module "perf" or "error".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's {@link EventReporter}: each event becomes one {@link LogManager} report.
 */
public class LogEventReporter implements EventReporter {

    @Override
    public void reportPerf(PerfEvent event) {
        Map<String, String> params = new HashMap<>();
        params.put("pageName", event.getPageName());
        params.put("pageId", event.getPageId());
        // The lifecycle events are flattened to their String.valueOf text.
        params.put("lifecycle", String.valueOf(event.getLifecycleEvents()));
        LogManager.report("perf", "ajxContainerLifecycle", params);
    }

    @Override
    public void reportError(ErrorEvent event) {
        // The map is a copy, so the event's extras stay unchanged. pageName and pageId overwrite
        // any extras with the same keys.
        Map<String, String> params = new HashMap<>(event.getExtras());
        params.put("pageName", event.getPageName());
        params.put("pageId", event.getPageId());
        LogManager.report("error", event.getType(), params);
    }
}
