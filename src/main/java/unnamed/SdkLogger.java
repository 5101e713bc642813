package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The security SDK's log and status reports, which go to LogManager under the module
 * "securitydefence", and the model API it fetches from.
 */
public class SdkLogger {
    private static final String TAG = "SdkLogger";
    private static final String MODULE = "securitydefence";
    private static final SdkLogger sInstance = new SdkLogger();
    private final ModelApi modelApi = new ModelApi();

    public static SdkLogger getInstance() {
        return sInstance;
    }

    public ModelApi getModelApi() {
        return modelApi;
    }

    /**
     * Plain log lines go to AppLog under this class's tag, not to LogManager.
     */
    public void log(String msg) {
        AppLog.info(TAG, msg);
    }

    /**
     * 1 feature off, 2 config download failed, 3 model download failed, 5 server error.
     */
    public void reportStatus(int status) {
        report("status", "status", String.valueOf(status));
    }

    public void reportError(int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        reportEvent("error", params);
    }

    /**
     * 3 config, 4 model.
     */
    public void reportMissingFile(int type) {
        report("missing_file", "type", String.valueOf(type));
    }

    /**
     * Free-form events all share the event name "event"; the keys are the caller's.
     */
    public void reportEvent(Map<String, String> params) {
        reportEvent("event", params);
    }

    private void report(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        reportEvent(event, params);
    }

    private void reportEvent(String event, Map<String, String> params) {
        // Every report of this class goes under the same module name.
        LogManager.trackEvent(MODULE, event, params);
    }
}
