package unnamed;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * The distribution channel the app was built for, from the manifest's "CHANNEL" meta-data.
 */
public class ChannelProvider {

    /**
     * @return the channel, or "" when the manifest names none
     */
    public static String getChannel() {
        Application application = AMapAppGlobal.getApplication();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            if (info.metaData != null) {
                // A missing value yields "". So does a numeric one, which the manifest stores as a
                // number.
                return info.metaData.getString("CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLogger.log(e);
        }
        return "";
    }
}
