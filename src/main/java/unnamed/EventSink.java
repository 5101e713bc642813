package unnamed;

import android.content.Context;

/**
 * Receives results, messages, errors and status updates between init and release.
 */
public interface EventSink {

    void onResult(EventResult json);

    void onMessage(String s);

    void onError(String s);

    void onStatus(EventResult json);

    void init(Context context, InitConfig config);

    void release();
}
