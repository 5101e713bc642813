/*
 * Callback target for results, messages, errors and status updates, with init and release
 * lifecycle methods.
 */
package unnamed;

import android.content.Context;

public interface EventSink {

    void onResult(EventResult result);

    void onMessage(String message);

    void onError(String url);

    void onStatus(EventResult status);

    void init(Context context, InitConfig config);

    void release();
}
