package unnamed;

/**
 * Receives a model event with its code, its result JSON and the task that produced it.
 */
public interface ResultCallback {
    void onResult(int eventCode, String resultJson, String id, String extra);
}
