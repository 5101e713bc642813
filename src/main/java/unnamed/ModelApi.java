package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The model server's lookup: a GET with the local MD5s and the SDK version, whose reply names the
 * config and model to download. It runs off the calling thread.
 */
public class ModelApi {
    private static final String PATH = "/security/v1/model";
    private String url;

    public interface Callback {
        void onResponse(int httpCode, String body);
    }

    /**
     * Points the lookup at another server; by default it is the backend's PATH.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void fetchModelAndConfig(final String configMd5, final String modelMd5, final String sdkVersion, final Callback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                try {
                    // A URL set through setUrl replaces the whole base, and PATH is then not
                    // appended.
                    String base = url != null ? url : ApiConfig.getBaseUrl() + PATH;
                    // All three arguments must be non-null. URLEncoder.encode throws
                    // NullPointerException on null, only IOException is caught, and the callback
                    // is then not called.
                    HttpURLConnection connection = (HttpURLConnection) new URL(base + "?configMd5=" + URLEncoder.encode(configMd5, "UTF-8")
                            + "&modelMd5=" + URLEncoder.encode(modelMd5, "UTF-8") + "&sdkVersion=" + URLEncoder.encode(sdkVersion, "UTF-8")).openConnection();
                    code = connection.getResponseCode();
                    // For 400 and above the body is on the error stream, which can be null; the
                    // body is then empty.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (in != null) {
                        FileUtils.copy(in, out);
                        in.close();
                    }
                    body = out.toString("UTF-8");
                } catch (IOException e) {
                    SdkLogger.getInstance().log("ModelApi# " + e);
                }
                // Also called after an IOException: code is then -1, or the status if it was read,
                // and body is null.
                callback.onResponse(code, body);
            }
        });
    }
}
