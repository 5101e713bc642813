package unnamed;

import android.app.Application;

import com.valdevia.global.AMapAppGlobal;

/**
 * Where the app's backend is and how the app names itself to it.
 */
public class ApiConfig {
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

    public static String getAppName() {
        Application application = AMapAppGlobal.getApplication();
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }
}
