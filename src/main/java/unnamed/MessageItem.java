package unnamed;

import com.alibaba.android.ark.AIMMessage;

/**
 * A message as the app keeps it: its local id and its server id.
 */
public class MessageItem {
    public final String localId;
    public final String mid;

    /**
     * Both ids are read once here; later changes to the message aren't seen.
     */
    public MessageItem(AIMMessage message) {
        localId = message.localid;
        mid = message.mid;
    }
}
