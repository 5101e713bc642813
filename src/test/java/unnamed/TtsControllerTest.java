/*
 * Exercises the TtsController singleton under Robolectric: init against a TtsHost whose bridge
 * records every report, speak with play-end listeners, clear, text rules and navigation TTS. Work
 * finishes on other threads, so await polls a condition while draining the main looper. Because
 * getInstance gives every test the same controller, init resets initState and tearDown removes
 * listeners and the navigation callback; otherwise one test's listeners would hear the next test's
 * speech. ShadowAudioTrack listeners count the PCM bytes written, which shows whether audio was
 * played and whether it stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TtsControllerTest {
    private final TtsController tts = TtsController.getInstance();
    private final List<String> bridge = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Waits up to 10 s and idles the main looper each round so that callbacks posted there can
     * run. It fails with "timed out" if the condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Returns the first init callback as "ok code msg", and adds the play-end listener only after
     * init has answered.
     */
    private String init(String appKey) throws InterruptedException {
        TtsHost.Config config = new TtsHost.Config(appKey, "");
        tts.setConfig(RuntimeEnvironment.getApplication(), new TtsHost() {
            public Config getConfig() {
                return config;
            }

            public Bridge getBridge() {
                return bridge::add;
            }
        });
        List<String> result = new CopyOnWriteArrayList<>();
        tts.setInitCallback((ok, code, msg) -> result.add(ok + " " + code + " " + msg));
        // Sets initState to 0 before each init, so the shared controller's state from an earlier
        // test is not reused.
        tts.initState.set(0);
        tts.init();
        await(() -> !result.isEmpty());
        tts.addPlayEndListener(heard::add);
        return result.get(0);
    }

    @After
    public void tearDown() {
        tts.clearPlayEndListeners();
        tts.setNaviSoundCallback(null);
    }

    @Test
    public void initReportsSuccessAndFailsWithoutTicket() throws Exception {
        assertEquals("true 0 ", init("app-key"));
        // An empty app key is expected to fail with code -1 and the message "get ticket failed",
        // after which the controller reports itself not initialised.
        assertEquals("false -1 get ticket failed", init(""));
        assertFalse(tts.isInitialized());
        // not initialised: nothing is spoken, the text ends at once
        tts.speak("掉头");
        await(() -> heard.contains("掉头"));
        assertTrue(bridge.toString(), bridge.get(bridge.size() - 1).contains("not init"));
    }

    @Test
    public void speakPlaysEnginePcmAndNotifiesEachPlayEnd() throws Exception {
        init("app-key");
        AtomicInteger bytes = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytes.addAndGet(data.length));

        // back to back, so some fall in the same millisecond
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            texts.add("前方路口右转" + i);
        }
        texts.forEach(tts::speak);
        // The list comparison below then checks order and count, so any lost or repeated play-end
        // would fail it.
        await(() -> heard.size() == texts.size());

        assertEquals(texts, heard);
        // Some PCM reached AudioTrack, and the text queue is empty once every text has ended.
        assertTrue(bytes.get() > 0);
        assertTrue(tts.textQueue.isEmpty());
    }

    @Test
    public void clearCancelsAndNotifiesOnce() throws Exception {
        init("app-key");
        // The text is long enough that clear comes while playback is still running.
        String text = "前方两公里有测速拍照，请减速慢行，注意安全".repeat(20);
        AtomicInteger bytes = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytes.addAndGet(data.length));

        tts.speak(text);
        tts.clear();
        // This is the byte count at clear, and it must not grow afterwards, so no audio may be
        // written once clear returns.
        int atClear = bytes.get();
        await(() -> !heard.isEmpty());
        // Waiting 200 ms and draining the main looper again gives a late second play-end time to
        // arrive, so the single-element check below would catch it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(text), heard);
        assertEquals(atClear, bytes.get());
        assertFalse(tts.isAudioPlaying());
        // After clear, no audio is playing and textIdMap holds no entry, and no bridge report may
        // mention cancelTts.
        assertTrue(tts.textIdMap.isEmpty());
        for (String report : bridge) {
            assertFalse(report, report.contains("cancelTts"));
        }
    }

    @Test
    public void textRuleRewritesNextMatchOnce() {
        // Rules left by earlier tests are removed first, since the controller is shared.
        tts.clearTextRules();
        tts.addTextRule("{\"type\":0,\"pattern\":\"路口\",\"replacement\":\"十字路口\"}");
        tts.addTextRule("{\"type\":1,\"replacement\":\"请注意，\",\"position\":2}");

        // Each rule is expected to fire once, so the same call returns the text unchanged the
        // second time. The type-0 rule replaces its pattern, and the type-1 rule with position 2
        // prepends its replacement when the second argument is 2.
        assertEquals("前方十字路口右转", tts.applyTextRules("前方路口右转", 1));
        assertEquals("前方路口右转", tts.applyTextRules("前方路口右转", 1));
        assertEquals("请注意，限速60", tts.applyTextRules("限速60", 2));
        assertEquals("限速60", tts.applyTextRules("限速60", 2));
    }

    @Test
    public void playNaviTtsGoesToCallbackOrBridge() throws Exception {
        init("app-key");
        List<String> played = new CopyOnWriteArrayList<>();
        tts.setNaviSoundCallback(played::add);

        // While a callback is set, the text goes to it as JSON. After the callback is cleared, the
        // next text goes to the bridge as a playNaviTTS action instead.
        tts.playNaviTts("前方500米右转");
        tts.setNaviSoundCallback(null);
        tts.playNaviTts("掉头");

        JSONObject navi = new JSONObject(played.get(0));
        assertEquals(1, navi.getInt("ttsPlayType"));
        assertEquals("前方500米右转", navi.getString("content"));
        assertEquals(1000, navi.getInt("priority"));
        assertEquals(90000, navi.getInt("expDate"));
        assertEquals("{\"action\":\"playNaviTTS\",\"soundStr\":\"掉头\"}", bridge.get(bridge.size() - 1));
    }
}
