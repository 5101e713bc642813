/*
 * JavaScript bridge action that reads a string from the CloudPreferences of the given namespace
 * and sends it to the page callback. It returns without calling back when the bridge or its
 * context is missing or inactive, or when key or namespace is empty.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class JsStorageGetAction extends JsAction {
    @Override
    public void handle(JSONObject params, JsCallRequest request) throws JSONException {
        JavaScriptMethods methods = getJavaScriptMethods();
        if (methods == null) {
            return;
        }
        JsActionContext jsActionContext = methods.getJsActionContext();
        if (jsActionContext == null || !jsActionContext.isActive()) {
            return;
        }
        String key = params.optString("key");
        String namespace = params.optString("namespace");
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
            return;
        }
        CloudPreferences preferences = new CloudPreferences(namespace);
        JSONObject result = new JSONObject();
        result.put("_action", request.action);
        // A key that is not stored yields "" as the value; the reply also echoes the request
        // action under "_action".
        result.put("value", preferences.getString(key, ""));
        methods.callJs(request.callback, result.toString());
    }
}
