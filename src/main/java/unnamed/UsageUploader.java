package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a version change of the app: the stored record of the version now in use and of the one
 * before it.
 */
public class UsageUploader {

    public static void upload(Context context) {
        JSONObject content = new JSONObject();
        try {
            content.put("package", context.getPackageName());
            content.put("current", String.valueOf(AppVersionUtil.readVersionInfo("VERSION_CURVERINFO")));
            content.put("last", String.valueOf(AppVersionUtil.readVersionInfo("VERSION_LASTVERINFO")));
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
        LogManager.upload("native", "app_version_change", content.toString());
    }
}
