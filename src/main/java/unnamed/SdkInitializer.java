package unnamed;

import android.app.Application;

/**
 * Stand-in for the channel SDK's start, which is not part of the app and is not rebuilt: it only
 * logs that the SDK was started for the app's account.
 */
public class SdkInitializer {

    public static void init(Application application, String appKey, String appSecret) {
        // Only whether a secret is set is logged, never its text; a null secret throws here.
        LogManager.getInstance().log("channel sdk started for " + application.getPackageName()
                + " appKey=" + appKey + " secret=" + (appSecret.isEmpty() ? "none" : "set"), null);
    }
}
