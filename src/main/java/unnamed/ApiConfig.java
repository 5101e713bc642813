package unnamed;

import android.app.Application;

import com.valdevia.global.AMapAppGlobal;

/**
 * Where the app's backend is and how the app names itself to it.
 */
public class ApiConfig {
    /** The app's account on the channel SDK. */
    private static final String APP_KEY = "talvinix-driver";
    private static final String APP_SECRET = "talvinix-driver-channel";
    /**
     * Not final, so setBaseUrl can change it; requests made after the change go to the new host.
     */
    private static String baseUrl = "https://driver-api.talvinix.com";

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Points the app at another backend, such as a local test server.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }

    public static String getAppName() {
        Application application = AMapAppGlobal.getApplication();
        // The label as the user sees it, resolved through the PackageManager. It needs the
        // Application set first.
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }
}
