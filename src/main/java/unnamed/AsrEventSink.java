package unnamed;

import android.content.Context;

/**
 * The app's EventSink: records the speech recogniser's events in the app's log.
 */
public class AsrEventSink implements EventSink {
    private static final String MODULE = "asr";

    @Override
    public void onResult(EventResult json) {
        LogManager.upload(MODULE, "result", String.valueOf(json));
    }

    @Override
    public void onMessage(String s) {
        LogManager.upload(MODULE, "message", s);
    }

    /**
     * @param s the url of the upload that was cancelled or failed
     */
    @Override
    public void onError(String s) {
        LogManager.upload(MODULE, "error", s);
    }

    @Override
    public void onStatus(EventResult json) {
        LogManager.upload(MODULE, "status", String.valueOf(json));
    }

    @Override
    public void init(Context context, InitConfig config) {
        LogManager.upload(MODULE, "init", context.getPackageName());
    }

    @Override
    public void release() {
        LogManager.upload(MODULE, "release", "");
    }
}
