package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page performance record: the page it belongs to and its timed lifecycle events in order.
 */
public class PerfEvent {
    private String pageName;
    private String pageId;
    /**
     * Kept in call order. getLifecycleEvents returns this list itself, so changes made through it
     * show here.
     */
    private final List<Map<String, Object>> lifecycleEvents = new ArrayList<>();

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public List<Map<String, Object>> getLifecycleEvents() {
        return lifecycleEvents;
    }

    public void addLifecycleEvent(Map<String, Object> event) {
        lifecycleEvents.add(event);
    }
}
