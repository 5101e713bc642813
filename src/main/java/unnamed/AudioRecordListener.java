/*
 * Listener for the start of a recording, each data chunk, an error carried as an AudioError, and
 * cancellation.
 */
package unnamed;

public interface AudioRecordListener {

    void onStart();

    void onData(AudioData data);

    void onError(AudioError error);

    void onCancel();
}
