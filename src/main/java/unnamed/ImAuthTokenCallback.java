/*
 * Fetches a user's IM auth token with a blocking HTTP GET and answers the engine's listener. The
 * uid, appId and appSecret are URL-encoded as query parameters, and the reply body is read as
 * UTF-8 and parsed as JSON. Only a JSON code of 0 gives OnSuccess. A non-200 status, a non-zero
 * code, or an IO or JSON error all end in OnFailure. The connection is closed whichever way the
 * call ends.
 */
package unnamed;

import com.alibaba.android.ark.AIMAuthTokenCallback;
import com.alibaba.android.ark.AIMAuthTokenGotListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Gets a user's IM auth token from the app's backend: GET {base}/im/token answers
 * {"code":0,"token":"..."}, or a non-zero code and a msg. Runs on the engine's calling thread (the
 * login's background thread), which also answers the listener.
 */
public class ImAuthTokenCallback implements AIMAuthTokenCallback {
    public final CredentialConfig config;

    public ImAuthTokenCallback(CredentialConfig config) {
        this.config = config;
    }

    @Override
    public void OnCallback(String userId, AIMAuthTokenGotListener listener) {
        HttpURLConnection connection = null;
        try {
            // appSecret carries the device id (see ImLoginHandler.initEngine)
            URL url = new URL(ApiConfig.getBaseUrl() + "/im/token?uid=" + encode(userId)
                    + "&appKey=" + encode(config.appId) + "&deviceId=" + encode(config.appSecret));
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read are each limited to 10 seconds, so the calling thread is not held
            // indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int httpCode = connection.getResponseCode();
            if (httpCode != HttpURLConnection.HTTP_OK) {
                // The HTTP status doubles as the failure code: a 503 gives OnFailure(503, "http
                // 503").
                listener.OnFailure(httpCode, "http " + httpCode);
                return;
            }
            JSONObject json = new JSONObject(read(connection.getInputStream()));
            // A body without a code counts as failure with -1. On success, a missing token arrives
            // as an empty string, since optString defaults to "".
            int code = json.optInt("code", -1);
            if (code == 0) {
                listener.OnSuccess(json.optString("token"));
            } else {
                listener.OnFailure(code, json.optString("msg"));
            }
        } catch (IOException | JSONException e) {
            AppLog.warn("ImAuthTokenCallback", "get token fail: " + e);
            // Transport and parse errors share the code -1, with the exception's text as the
            // message.
            listener.OnFailure(-1, e.toString());
        } finally {
            // Runs on every path, including the early return after a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // A null value becomes an empty parameter instead of failing.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        // Try-with-resources closes the response stream once it is read.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so a multi-byte UTF-8 character split across
            // two buffer reads stays intact.
            return out.toString("UTF-8");
        }
    }
}
