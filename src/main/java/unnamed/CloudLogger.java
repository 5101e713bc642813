/*
 * Wraps a type, a scene and the event's JSON text into a body map and posts it with ApiRequester
 * to the log upload path under the configured base URL, handing the caller's callback through.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uploads a log event to the backend's log service.
 */
public class CloudLogger {

    public static void uploadLog(String type, String scene, JSONObject event, ApiRequester.ApiCallback callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("scene", scene);
        body.put("content", event.toString());
        new ApiRequester(AMapAppGlobal.getApplication())
                .post(ApiConfig.getBaseUrl() + "/api/v1/driver/log/upload", body, new ArrayList<>(), true, callback);
    }
}
