/*
 * Builds a JSON POST body from common fields plus the caller's map, sends it on
 * BackgroundExecutor, and reports the outcome through ApiCallback. post assembles the body on the
 * calling thread. request does the blocking HTTP work and returns the answer as a Runnable instead
 * of calling back itself, so post can run it on the request thread or on a main-thread Handler.
 * The answer carries either the HTTP status, the backend's fields, ERROR_RESPONSE or
 * ERROR_NETWORK.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Posts JSON to the app's backend. The body carries the app's common fields besides the caller's
 * own; the answer is the backend's {"code","subCode","message","data"}.
 */
public class ApiRequester {
    private static final String TAG = "ApiRequester";
    /**
     * These are negative so they cannot clash with the HTTP status that request passes through as
     * the code when the status is not 200.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_RESPONSE = -2;
    private final Context context;

    public interface ApiCallback {
        void onResponse(int code, int subCode, String message, String data);
    }

    public ApiRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param ignoreFields common fields (tenantId, ts, rid, diu, appVersion) left out of the body
     * @param callbackOnMain answer on the main thread rather than on the request thread
     */
    public void post(String url, HashMap<String, Object> body, List<?> ignoreFields, boolean callbackOnMain,
                     ApiCallback callback) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("tenantId", AccessibilityHelper.getTenantId());
        fields.put("ts", System.currentTimeMillis());
        fields.put("rid", UUID.randomUUID().toString());
        fields.put("diu", SystemInfo.getDiu());
        fields.put("appVersion", AppVersionProvider.getVersionName());
        // removeAll matches by equals, so ignoreFields must hold the exact key strings; a null
        // list keeps all five fields.
        if (ignoreFields != null) {
            fields.keySet().removeAll(ignoreFields);
        }
        // The caller's entries go in last, so a body key with the same name overrides a common
        // field; a null body throws NullPointerException here.
        fields.putAll(body);
        String json = new JSONObject(fields).toString();
        // Built on the caller's thread from the main looper; when it is null, the answer runs on
        // the executor thread.
        Handler main = callbackOnMain ? new Handler(context.getMainLooper()) : null;
        BackgroundExecutor.getInstance().execute(() -> {
            Runnable answer = request(url, json, callback);
            if (main != null) {
                main.post(answer);
            } else {
                answer.run();
            }
        });
    }

    private static Runnable request(String url, String json, ApiCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, is answered with the status as
            // code, subCode 0 and the status message; the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                String message = conn.getResponseMessage();
                return () -> callback.onResponse(status, 0, message, null);
            }
            String text;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                // The bytes are decoded once at the end, so a UTF-8 character split across two
                // 4096-byte chunks stays intact.
                text = buf.toString("UTF-8");
            }
            try {
                JSONObject o = new JSONObject(text);
                Object data = o.opt("data");
                // code falls back to ERROR_RESPONSE when it is missing or not a number. data is
                // handed over as its JSON text, so an object arrives as a string to parse again; a
                // missing or JSON null data gives null.
                return () -> callback.onResponse(o.optInt("code", ERROR_RESPONSE), o.optInt("subCode"),
                        o.optString("message"), data == null || data == JSONObject.NULL ? null : data.toString());
            } catch (JSONException e) {
                // A 200 response whose text is not a JSON object reports ERROR_RESPONSE, with the
                // raw text passed as data.
                return () -> callback.onResponse(ERROR_RESPONSE, 0, "bad response", text);
            }
        } catch (IOException e) {
            AppLog.warn(TAG, url + ": " + e);
            return () -> callback.onResponse(ERROR_NETWORK, 0, e.toString(), null);
        } finally {
            // This runs after the answer Runnable is built but before it runs; the Runnables
            // capture only values that have already been read.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
