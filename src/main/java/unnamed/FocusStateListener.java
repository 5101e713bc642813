/*
 * Callback that reports the recognizing and focused states together.
 */
package unnamed;

public interface FocusStateListener {

    void onFocusChanged(boolean isRecognizing, boolean isFocused);
}
