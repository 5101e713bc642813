/*
 * Adapts the SDK's previous-messages listener to the app's MessageCallback, wrapping each
 * AIMMessage in a MessageItem. On success it also records each message's localid against its mid
 * in the caller's localIdMap. remoteState, set by the caller, decides whether a failure falls back
 * to cached messages.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgListPreviousMsgsListener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class LocalMsgsListenerProxy extends AIMMsgListPreviousMsgsListener {
    public MessageCallback callback;
    /**
     * Passed in by the caller and shared with it; entries are added here and never removed.
     */
    public ConcurrentHashMap<String, String> localIdMap;
    public long remoteState;

    public LocalMsgsListenerProxy(@NonNull ConcurrentHashMap<String, String> localIdMap, MessageCallback callback) {
        this.localIdMap = localIdMap;
        this.callback = callback;
    }

    /**
     * Example: with remoteState -1 and a non-empty first cached list, the caller sees a success
     * with hasMore true and no error; with remoteState 0 the same input reports failure.
     */
    @Override
    public void OnFailure(ArrayList<ArrayList<AIMMessage>> cachedLists, AIMError error) {
        // When the remote fetch failed, fall back to the locally cached messages.
        if (this.remoteState == -1 && cachedLists != null && !cachedLists.isEmpty()) {
            // Only the first cached list is used; an empty or null one falls through to the
            // failure report.
            ArrayList<AIMMessage> cachedMessages = cachedLists.get(0);
            if (cachedMessages != null && !cachedMessages.isEmpty()) {
                OnSuccess(cachedMessages, true);
                AppLog.debug("AIMLoadLocalMsgsListenerProxy", "remote fetch fail, callback cache data.");
                return;
            }
        }
        if (this.callback != null) {
            this.callback.onFailure(new ErrorResult(error));
        }
        AppLog.error("AIMLoadLocalMsgsListenerProxy", error.toString());
    }

    @Override
    public void OnSuccess(ArrayList<AIMMessage> messages, boolean hasMore) {
        // With null or empty messages the callback still receives an empty list.
        ArrayList<MessageItem> items = new ArrayList<>();
        if (messages != null && !messages.isEmpty()) {
            for (AIMMessage message : messages) {
                items.add(new MessageItem(message));
                this.localIdMap.put(message.localid, message.mid);
            }
        }
        if (this.callback != null) {
            this.callback.onSuccess(items, hasMore);
        }
    }

    public void setRemoteState(long remoteState) {
        this.remoteState = remoteState;
    }
}
