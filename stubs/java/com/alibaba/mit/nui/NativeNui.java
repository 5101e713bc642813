// Stand-in for the NUI offline TTS engine (com.alibaba.mit.nui.NativeNui): checks its parameters and synthesises plain tones from the text.
package com.alibaba.mit.nui;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeNui {
    private static final int ERR_STATE = 140001;
    private static final int ERR_PARAM = 140002;
    private static final int ERR_FILE = 140003;
    private static final double SECONDS_PER_CHAR = 0.1;

    private final Constants.ModeType mode;
    private final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nui-tts");
        t.setDaemon(true);
        return t;
    });
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();
    private INativeTtsCallback callback;
    private String errorMsg = "";
    private int sampleRate;
    private float speed = 1f;
    private float volume = 1f;
    private long epoch;

    public NativeNui(Constants.ModeType mode) {
        this.mode = mode;
    }

    /**
     * The ticket is JSON naming an existing workspace directory and an app key.
     */
    public synchronized int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        if (callback == null || mode != Constants.ModeType.MODE_TTS) {
            return fail(ERR_PARAM, "callback or mode invalid");
        }
        try {
            JSONObject json = new JSONObject(ticket);
            if (!new File(json.optString("workspace")).isDirectory()) {
                return fail(ERR_FILE, "workspace not found");
            }
            if (json.optString("app_key").isEmpty()) {
                return fail(ERR_PARAM, "app_key missing");
            }
        } catch (JSONException | NullPointerException e) {
            return fail(ERR_PARAM, "ticket is not json");
        }
        this.callback = callback;
        return ok();
    }

    public synchronized int setparamTts(String key, String value) {
        if (callback == null) {
            return fail(ERR_STATE, "not initialized");
        }
        try {
            // Takes only these three keys and fails on any other, unlike the real engine, which
            // accepts many more parameters.
            switch (key) {
                case "extend_font_name":
                    // Reads the voice file as Java properties and keeps only its sample_rate,
                    // where the real engine loads a speech voice resource from it.
                    Properties voice = new Properties();
                    try (InputStream in = new FileInputStream(value)) {
                        voice.load(in);
                    }
                    int rate = Integer.parseInt(voice.getProperty("sample_rate", "0"));
                    if (rate <= 0) {
                        return fail(ERR_FILE, "voice has no sample_rate");
                    }
                    sampleRate = rate;
                    return ok();
                case "speed_level":
                    speed = range(value, 0.5f, 2f);
                    return ok();
                case "volume":
                    volume = range(value, 0f, 2f);
                    return ok();
                default:
                    return fail(ERR_PARAM, "unknown param " + key);
            }
        } catch (IOException e) {
            return fail(ERR_FILE, "voice unreadable: " + value);
        } catch (RuntimeException e) {
            return fail(ERR_PARAM, "bad value for " + key + ": " + value);
        }
    }

    public synchronized String getparamTts(String key) {
        return "error_msg".equals(key) ? errorMsg : null;
    }

    /**
     * Queues the text on the engine thread, which reports START, one PCM chunk per character and
     * END, or CANCEL once the task is cancelled.
     */
    public synchronized int startTts(String priority, String taskId, String text) {
        if (callback == null || sampleRate == 0) {
            return fail(ERR_STATE, "engine or voice not ready");
        }
        if (text == null || text.isEmpty() || taskId == null) {
            return fail(ERR_PARAM, "empty text");
        }
        final INativeTtsCallback cb = callback;
        final long startEpoch = epoch;
        final int rate = sampleRate;
        final float taskSpeed = speed;
        final float taskVolume = volume;
        engine.execute(() -> {
            if (!step(cb, startEpoch, taskId, INativeTtsCallback.TtsEvent.TTS_EVENT_START, null)) {
                return;
            }
            for (int i = 0; i < text.length(); i++) {
                byte[] pcm = tone(text.charAt(i), rate, taskSpeed, taskVolume);
                if (!step(cb, startEpoch, taskId, null, pcm)) {
                    return;
                }
            }
            step(cb, startEpoch, taskId, INativeTtsCallback.TtsEvent.TTS_EVENT_END, null);
        });
        return ok();
    }

    /**
     * An empty task id cancels every queued and running task.
     */
    public synchronized int cancelTts(String taskId) {
        if (callback == null) {
            return fail(ERR_STATE, "not initialized");
        }
        if (taskId == null || taskId.isEmpty()) {
            epoch++;
        } else {
            cancelled.add(taskId);
        }
        return ok();
    }

    /**
     * Cancels every task and stops the engine; later calls fail as not initialized.
     */
    public synchronized int tts_release() {
        epoch++;
        callback = null;
        engine.shutdown();
        return ok();
    }

    /**
     * Runs one callback of a task under the engine lock, so no event of a task follows its cancel.
     * Returns false once the task has ended.
     */
    private synchronized boolean step(INativeTtsCallback cb, long startEpoch, String taskId,
                                      INativeTtsCallback.TtsEvent event, byte[] pcm) {
        if (startEpoch != epoch || cancelled.remove(taskId)) {
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL, taskId, 0);
            return false;
        }
        if (pcm != null) {
            cb.onTtsDataCallback("", 0, pcm);
        } else {
            cb.onTtsEventCallback(event, taskId, 0);
        }
        return event != INativeTtsCallback.TtsEvent.TTS_EVENT_END;
    }

    /**
     * 16-bit little-endian mono samples of a sine whose pitch follows the character.
     */
    private static byte[] tone(char c, int rate, float speed, float volume) {
        int samples = (int) (rate * SECONDS_PER_CHAR / speed);
        double freq = 200 + (c % 64) * 10;
        double amplitude = Math.min(32767, 8000 * volume);
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (amplitude * Math.sin(2 * Math.PI * freq * i / rate));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private static float range(String value, float min, float max) {
        float f = Float.parseFloat(value);
        if (f < min || f > max) {
            throw new IllegalArgumentException(value);
        }
        return f;
    }

    private int ok() {
        errorMsg = "";
        return 0;
    }

    private int fail(int code, String msg) {
        errorMsg = msg;
        return code;
    }
}
