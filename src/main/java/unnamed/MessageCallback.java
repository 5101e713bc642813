package unnamed;

import java.util.List;

/**
 * Receives a page of messages, or the error that stopped the load.
 */
public interface MessageCallback {
    /**
     * hasMore tells whether another page is left after this one.
     */
    void onSuccess(List<MessageItem> items, boolean hasMore);

    void onFailure(ErrorResult error);
}
