package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages that are attached, in the order they came; the last one is on top.
 */
public class PageStack {
    private static final List<Object> pages = new ArrayList<>();

    public static synchronized void push(Object page) {
        pages.add(page);
    }

    public static synchronized void remove(Object page) {
        // Drops only the first equal entry, so a page pushed twice stays listed once.
        pages.remove(page);
    }

    public static synchronized Object getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }
}
