package unnamed;

import android.content.Context;

/**
 * The app's EventSink: records the speech recogniser's events in the app's log.
 */
public class AsrEventSink implements EventSink {
    /**
     * Every event is uploaded under this module name, with the event kind as the second argument.
     */
    private static final String MODULE = "asr";

    @Override
    public void onResult(EventResult result) {
        // String.valueOf turns a null result into "null" rather than throwing.
        LogManager.upload(MODULE, "result", String.valueOf(result));
    }

    @Override
    public void onMessage(String message) {
        LogManager.upload(MODULE, "message", message);
    }

    /**
     * @param url the url of the upload that was cancelled or failed
     */
    @Override
    public void onError(String url) {
        LogManager.upload(MODULE, "error", url);
    }

    @Override
    public void onStatus(EventResult status) {
        LogManager.upload(MODULE, "status", String.valueOf(status));
    }

    @Override
    public void init(Context context, InitConfig config) {
        // Only the package name is recorded, and the config is not read.
        LogManager.upload(MODULE, "init", context.getPackageName());
    }

    @Override
    public void release() {
        LogManager.upload(MODULE, "release", "");
    }
}
