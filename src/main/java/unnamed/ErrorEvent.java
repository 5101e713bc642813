/*
 * Carries one page error to an EventReporter. The type is fixed at construction; the page name and
 * id are set afterwards, and callers fill the extras map in place.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A page error of one type ("jsError", "resourceError"), with its page and free-form extras.
 */
public class ErrorEvent {
    private final String type;
    private String pageName;
    private String pageId;
    /**
     * getExtras returns this map itself, so callers add entries to it directly. It is a plain
     * HashMap with no synchronisation.
     */
    private final Map<String, String> extras = new HashMap<>();

    public ErrorEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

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

    public Map<String, String> getExtras() {
        return extras;
    }
}
