/*
 * Checks whether the microphone can deliver audio by recording 16-bit mono at 44100 Hz just long
 * enough for one read. The recorder is released on every path after it is created.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class MicrophoneProbe {

    /**
     * Returns 1 if audio could be read, -1 if recording did not start, -2 on failure.
     */
    public static int probe() {
        int frequency = 44100;
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int AUDIO_BUFFER_SIZE = AudioRecord.getMinBufferSize(frequency, channel, audioEncoding);
        // A negative size is the error code of a device that cannot record.
        if (AUDIO_BUFFER_SIZE < 0) {
            return -2;
        }
        // The recorder's internal buffer is 100 times the minimum; a minimum of 4000 bytes gives
        // 400000 bytes. The short array below has the minimum's length, which is twice the minimum
        // in bytes.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, frequency, channel, audioEncoding, AUDIO_BUFFER_SIZE * 100);
        final short[] buffer = new short[AUDIO_BUFFER_SIZE];
        try {
            record.startRecording();
        } catch (final Exception e) {
            record.release();
            return -2;
        }
        // startRecording can return without an exception yet leave the recorder not recording, so
        // the state is checked separately.
        final int recordingState = record.getRecordingState();
        if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
            record.release();
            return -1;
        }
        // One read returning at least one sample counts as success; zero or a negative error code
        // counts as failure.
        int numberRead = record.read(buffer, 0, buffer.length);
        if (numberRead <= 0) {
            record.stop();
            record.release();
            return -2;
        }
        record.stop();
        record.release();
        return 1;
    }
}
