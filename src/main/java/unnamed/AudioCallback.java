/*
 * DataCenter forwards pushed 16-bit PCM samples and two timestamps through this callback while it
 * is resumed.
 */
package unnamed;

public interface AudioCallback {
    void onAudio(short[] data, int length, long timeStamp, long originTimestamp);
}
