package unnamed;

/**
 * Progress of a file transfer.
 */
public interface UploadCallback {

    void onStart(long length, int code);

    /**
     * current counts up to total.
     */
    void onProgressUpdate(long current, long total);

    void onFinish();

    /**
     * The msg value is a number, not text.
     */
    void onError(int code, int msg);
}
