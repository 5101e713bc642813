/*
 * Sends log calls to AppLog. An exception goes out at error level as its full stack-trace text,
 * and the overloads with a string tag map to the matching AppLog level.
 */
package unnamed;

import android.util.Log;

/**
 * Logs caught exceptions with their stack trace, and diagnostic lines through {@link AppLog}.
 */
public class ExceptionLogger {
    private static final String TAG = "ExceptionLogger";

    public static void log(Throwable e) {
        AppLog.error(TAG, Log.getStackTraceString(e));
    }

    public static void logException(Throwable e) {
        log(e);
    }

    /**
     * Writes at info level, unlike log(Throwable), which writes at error level.
     */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLog.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        AppLog.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        AppLog.error(tag, msg);
    }
}
