/*
 * Robolectric tests for three audio helpers. AudioRecordTask must forward each callback to every
 * registered listener. BufferReader must copy only the counted bytes of its buffer.
 * MicrophoneProbe is checked against a shadow audio source. recorder turns every callback into a
 * "name event" string in one shared list, so the order across listeners can be asserted.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    private static AudioRecordListener recorder(String name, List<String> events) {
        return new AudioRecordListener() {
            public void onStart() {
                events.add(name + " start");
            }

            public void onData(AudioData data) {
                events.add(name + " data");
            }

            public void onError(AudioError error) {
                events.add(name + " " + error);
            }

            public void onCancel() {
                events.add(name + " cancel");
            }
        };
    }

    @After
    public void tearDown() {
        // Resets the shadow audio source, so the zero-sample source set in
        // microphoneProbeReadsOrFails does not reach other tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordTaskFansEachCallbackOutOnce() {
        List<String> events = new ArrayList<>();
        AudioRecordListener a = recorder("a", events);
        // The listener given to the constructor already counts as registered, so adding it again
        // returns false and it still hears each event once.
        AudioRecordTask task = new AudioRecordTask((short) 2, a);
        task.addListener(recorder("b", events));
        assertFalse(task.addListener(a));

        task.onStart();
        task.onData(new AudioData());
        task.onError(new AudioError(-3, "mic busy"));
        task.onCancel();

        // Every event reaches a and then b before the next event is dispatched; the error text is
        // AudioError's string form.
        assertEquals(List.of("a start", "b start", "a data", "b data",
                "a AudioError{code=-3, message=mic busy}", "b AudioError{code=-3, message=mic busy}",
                "a cancel", "b cancel"), events);
    }

    @Test
    public void bufferReaderCopiesCountBytes() {
        BufferReader reader = new BufferReader();
        AudioInput.AudioBuffer buffer = reader.getBuffer();
        buffer.byteData[0] = 7;
        buffer.byteData[1] = 8;
        buffer.byteData[2] = 9;
        // A count of 2 limits the copy: 7 and 8 reach dst, its third byte stays 0, and fillBuffer
        // returns 2.
        buffer.count = 2;
        byte[] dst = new byte[3];

        assertEquals(2, reader.fillBuffer(buffer, dst));
        assertArrayEquals(new byte[] {7, 8, 0}, dst);
    }

    @Test
    public void microphoneProbeReadsOrFails() {
        // A read from the default shadow source succeeds, so probe returns 1.
        assertEquals(1, MicrophoneProbe.probe());

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        // A source whose reads return 0 samples makes probe return -2.
        assertEquals(-2, MicrophoneProbe.probe());
    }
}
