/*
 * DataCenter uses this callback to pass on the wake-up word, the recognised text and a millisecond
 * timestamp.
 */
package unnamed;

public interface AsrCallback {
    void onAsr(String type, String value, long timestamp);
}
