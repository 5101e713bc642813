/*
 * logDefault and logWithTag discard their messages, while log forwards to AppLog.debug.
 */
package unnamed;

public class LogUtil {

    private static final String DEFAULT_TAG = "DemoUser";

    public static void logDefault(String s) {
        logWithTag(DEFAULT_TAG, s);
    }

    public static void logWithTag(String tag, String s) {
        // 空实现
    }

    public static void log(String tag, String msg) {
        AppLog.debug(tag, msg);
    }

}
