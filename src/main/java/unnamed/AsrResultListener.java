/*
 * Single-method listener that receives a numeric result code and a message string.
 */
package unnamed;

public interface AsrResultListener {

    void onResult(int code, String message);
}
