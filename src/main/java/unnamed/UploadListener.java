/*
 * Callback pair receiving either a ResponseData result or an ErrorData failure.
 */
package unnamed;

public interface UploadListener {
    void onResponse(ResponseData data);

    void onFailure(ErrorData error);
}
