/*
 * Creates one streaming AudioTrack on the first successful start and reuses it after that; start
 * plays, write queues bytes, and stop pauses and drops queued data. start and stop synchronize
 * with each other, while write and isPlaying read the volatile track without taking the lock.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Streams 16-bit mono PCM to an AudioTrack made on the first start.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private final int sampleRate;
    private volatile AudioTrack track;

    public AudioPlayer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public synchronized boolean start() {
        try {
            if (track == null) {
                int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // The buffer size in bytes is the larger of the platform minimum and sampleRate /
                // 5; at 16000 Hz that floor is 3200 bytes, which is 1600 16-bit samples or 0.1 s.
                AudioTrack created = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(minSize, sampleRate / 5), AudioTrack.MODE_STREAM);
                // A track that fails to initialise is released and not kept, so the next start
                // tries to create it again.
                if (created.getState() != AudioTrack.STATE_INITIALIZED) {
                    created.release();
                    return false;
                }
                track = created;
            }
            track.play();
            return isPlaying();
        } catch (IllegalArgumentException | IllegalStateException e) {
            AppLog.error(TAG, "start: " + e);
            return false;
        }
    }

    /**
     * Blocks until the data is queued; dropped when the player was never started.
     */
    public void write(byte[] data) {
        AudioTrack current = track;
        if (current != null) {
            int written = current.write(data, 0, data.length);
            // A negative count is an AudioTrack error code; it is only logged, and the data is
            // lost.
            if (written < 0) {
                AppLog.warn(TAG, "write: " + written);
            }
        }
    }

    public synchronized void stop() {
        if (track != null && isPlaying()) {
            track.pause();
            track.flush();
        }
    }

    public boolean isPlaying() {
        AudioTrack current = track;
        return current != null && current.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }
}
