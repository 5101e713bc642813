/*
 * Tests TriggerDispatcher with one processor on IMU input and three trigger types. The helper
 * started builds the dispatcher, starts it and idles its looper. The tests then push IMU JSON and
 * advance that looper's clock to see when the callback fires. Type 2 runs on each push, type 1
 * runs on a two-second timer when the frequency is 2, and type 3 is rejected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TriggerDispatcherTest {
    private static final String IMU = "{\"data\":[{\"timestamp\":1,\"acc\":[3.0,4.0,12.0],\"gyr\":null,\"mag\":null}]}";
    /**
     * Results are added from the dispatcher callback, which may run on the dispatcher thread, so
     * the list allows concurrent adds.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    private TriggerDispatcher started(String task, int type, float frequency) throws Exception {
        ArrayList<ProcessorConfig> configs = new ArrayList<>();
        configs.add(new ProcessorConfig("p", "{\"name\":\"p\",\"input\":[\"IMU\"],\"threshold\":5}"));
        TriggerDispatcher dispatcher = new TriggerDispatcher(task, configs, type, frequency, (t, r) -> results.add(t + " " + r));
        dispatcher.start();
        // Runs whatever start posted to the dispatcher thread before any test pushes data.
        shadowOf(dispatcher.thread.getLooper()).idle();
        return dispatcher;
    }

    @Test
    public void eventTriggerRunsTheEngineOnEachPush() throws Exception {
        TriggerDispatcher dispatcher = started("T2", 2, 0f);
        // Only inputs named in the processor config are supported, so IMU is supported and GPS is
        // not.
        assertTrue(dispatcher.isSupported("IMU"));
        assertFalse(dispatcher.isSupported("GPS"));
        dispatcher.sendImu(IMU, 1);
        shadowOf(dispatcher.thread.getLooper()).idle();
        assertEquals(1, results.size());
        // The expected score of 13 is the length of the acc vector (3, 4, 12): sqrt(9 + 16 + 144)
        // = sqrt(169) = 13.
        assertTrue(results.get(0), results.get(0).startsWith("T2 {\"processor\":\"p\",\"type\":\"IMU\",\"score\":13.000"));
    }

    @Test
    public void intervalTriggerRunsTheEngineEveryPeriod() throws Exception {
        TriggerDispatcher dispatcher = started("T1", 1, 2f);
        dispatcher.sendImu(IMU, 1);
        // With a frequency of 2 nothing runs in the first 1900 ms, and the run comes once the
        // clock reaches 2000 ms.
        shadowOf(dispatcher.thread.getLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(results.isEmpty());
        shadowOf(dispatcher.thread.getLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, results.size());
        // nothing pushed since the last run: no event
        shadowOf(dispatcher.thread.getLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, results.size());
    }

    @Test
    public void unknownTriggerTypeThrows() {
        try {
            started("T9", 3, 0f);
            fail();
        } catch (Exception e) {
            // The exception may come from the constructor or from start, since started calls both,
            // so only the message is checked.
            assertEquals("unsupport model!", e.getMessage());
        }
    }
}
