package unnamed;

import java.util.Map;

/**
 * The app's event log: running log lines, reported events and uploaded records all go to the log
 * under the tag "LogManager", one line each.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    private static final LogManager sInstance = new LogManager();

    public static LogManager getInstance() {
        return sInstance;
    }

    /**
     * @param jsPath the JS page that wrote the line, or null for native code
     */
    public void log(String msg, String jsPath) {
        // With no jsPath the line is msg alone; otherwise it is the path, a space, then msg.
        AppLog.info(TAG, jsPath == null ? msg : jsPath + " " + msg);
    }

    public void record(String msg, String jsPath) {
        // Writes the same line as log.
        log(msg, jsPath);
    }

    public static void report(String module, String eventCode, Map<String, String> params) {
        // Params print through Map.toString: report("perf", "x", {a=1}) logs "report perf/x
        // {a=1}".
        AppLog.info(TAG, "report " + module + "/" + eventCode + " " + params);
    }

    public static void trackEvent(String module, String eventCode, Map<String, String> params) {
        // The same line as report; nothing else is sent.
        report(module, eventCode, params);
    }

    public static void upload(String module, String eventCode, String content) {
        // The content is logged whole, on one line.
        AppLog.info(TAG, "upload " + module + "/" + eventCode + " " + content);
    }
}
