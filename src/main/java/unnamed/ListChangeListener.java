/*
 * Callbacks reporting conversation items added to, removed from or updated in a list, each with
 * the affected items.
 */
package unnamed;

import java.util.List;

public interface ListChangeListener {
    void onAdded(List<ConversationItem> items);

    void onRemoved(List<ConversationItem> items);

    void onUpdated(List<ConversationItem> items);
}
