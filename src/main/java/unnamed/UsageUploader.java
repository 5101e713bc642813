package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a version change of the app with the record of the version now running.
 */
public class UsageUploader {

    public static void upload(Context context) {
        JSONObject content = new JSONObject();
        try {
            content.put("package", context.getPackageName());
            // A null version record is sent as the text "null".
            content.put("current", String.valueOf(AppVersionUtil.buildVersionInfo(context)));
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
        // Uploaded even after a JSON error, with whatever keys were added.
        LogManager.upload("native", "app_version_change", content.toString());
    }
}
