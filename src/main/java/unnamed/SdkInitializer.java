package unnamed;

import android.app.Application;

/**
 * Starts the channel SDK with the app's account on it.
 */
public class SdkInitializer {

    public static void init(Application application, String appKey, String appSecret) {
        LogManager.getInstance().log("channel sdk started for " + application.getPackageName()
                + " appKey=" + appKey + " secret=" + (appSecret.isEmpty() ? "none" : "set"), null);
    }
}
