/*
 * Exercises the security service and its network delegate against a local HTTP server. Requests to
 * /model take the next queued reply, a status code and a body separated by a space, while other
 * paths serve bytes from the files map: the config JSON and a zip holding a model config plus one
 * model file. The first test loads the service, starts it, pushes one sample of each input type
 * and expects a single accident event. The second test walks the delegate through several reply
 * codes, checking what is downloaded, which MD5s are sent and when local files are used instead.
 */
package com.dalberen.securitydefence.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalberen.securitydefence.bean.AudioRecorderAttributes;
import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.delegate.ILogDelegate;
import com.dalberen.securitydefence.delegate.INetworkDelegate;
import com.dalberen.securitydefence.delegate.ISecurityServiceDelegate;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.SdkLogger;
import unnamed.SecurityNetworkDelegate;

@RunWith(RobolectricTestRunner.class)
public class SecurityDefenceServiceTest {
    /**
     * Version 7 with one ACCIDENT task whose crash processor takes five input types and a
     * threshold of 20.
     */
    private static final String CONFIG = "{\"version\":\"7\",\"config\":[{\"TaskName\":\"ACCIDENT\",\"triggerType\":2,\"frequency\":0,"
            + "\"processor\":[{\"name\":\"crash\",\"input\":[\"IMU\",\"GPS\",\"AUDIO\",\"ASR\",\"BEHAVIOR\"],\"threshold\":20}]}]}";

    private HttpServer server;
    private String base;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        files.put("/config", CONFIG.getBytes("UTF-8"));
        files.put("/model.zip", zip());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            String reply = path.equals("/model") ? replies.poll() : null;
            // A reply such as "200 {...}" splits into status 200 from its first three characters
            // and the body from index 4 on.
            byte[] body = reply != null ? reply.substring(4).getBytes("UTF-8") : files.get(path);
            exchange.sendResponseHeaders(reply != null ? Integer.parseInt(reply.substring(0, 3)) : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The model API URL and the static config and model path are shared across the process, so
        // every test resets them before it starts.
        SdkLogger.getInstance().getModelApi().setUrl(base + "/model");
        SecurityNetworkDelegate.configStr = null;
        SecurityNetworkDelegate.modelPath = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // model.config maps the crash processor to crash.bin, the second entry, which must
            // appear in the model folder after a download.
            zip.putNextEntry(new ZipEntry("model.config"));
            zip.write("{\"crash\":{\"filePaths\":{\"model\":\"crash.bin\"}}}".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("crash.bin"));
            zip.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }

    private String reply(int code) throws Exception {
        // Built from the files as they are at the moment of the call, so replacing a file
        // afterwards leaves its MD5 in the reply out of date; the HTTP status is always 200 and
        // only the code inside the body varies.
        return "200 {\"code\":" + code + ",\"data\":{\"config\":{\"md5\":\"" + md5(files.get("/config")) + "\",\"url\":\"" + base
                + "/config\"},\"model\":{\"md5\":\"" + md5(files.get("/model.zip")) + "\",\"url\":\"" + base + "/model.zip\"}}}";
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Two lower-case hex digits per byte, 32 characters for an MD5.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Finds the live thread with this name, expected to be a HandlerThread, and idles its looper
     * so work queued there runs before the next assertion.
     */
    private static void idleTask(String name) {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(name) && t.isAlive()) {
                shadowOf(((HandlerThread) t).getLooper()).idle();
            }
        }
    }

    @Test
    public void loadsFromTheServerThenTurnsPushedDataIntoAnEvent() throws Exception {
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        List<ModelResult> events = new CopyOnWriteArrayList<>();
        List<String> logs = new CopyOnWriteArrayList<>();
        SecurityDefenceDelegate delegate = new SecurityDefenceDelegate();
        delegate.logDelegate = new ILogDelegate() {
            public void debug(String tag, String msg) { logs.add(msg); }
            public void info(String tag, String msg) { logs.add(msg); }
            public void warn(String tag, String msg) { logs.add(msg); }
            public void error(String tag, String msg) { logs.add(msg); }
        };
        delegate.serviceDelegate = new ISecurityServiceDelegate() {
            public void onError(int errorCode, String what) { calls.add("error " + errorCode); }
            public void onStop() { calls.add("stop"); }
            public void onStart() { calls.add("start"); }
            public void onLoad() { calls.add("load"); }
            public void onModelEvent(ModelResult result) { events.add(result); }
        };
        String workDir = RuntimeEnvironment.getApplication().getFilesDir() + "/sd";
        AudioRecorderAttributes attributes = new AudioRecorderAttributes(16000, 16, 1);
        SecurityDefenceService service = SecurityDefenceService.getInstance();

        // no network delegate: refused without a word, and it can be called again
        service.asyncLoad(new SecurityDefenceConfig(attributes, delegate, workDir));
        assertEquals(SecurityDefenceService.STATUS.INIT, service.getState());
        assertTrue(calls.isEmpty());

        // the feature is off: no config, the caller is told and can load again
        replies.add(reply(5901));
        delegate.networkDelegate = new SecurityNetworkDelegate(null);
        service.asyncLoad(new SecurityDefenceConfig(attributes, delegate, workDir));
        // Failure is reported through onError asynchronously, hence the timed poll, and the state
        // goes back to INIT.
        assertEquals("error " + SecurityDefenceService.SD_CONFIG_INVALID, calls.poll(10, TimeUnit.SECONDS));
        assertEquals(SecurityDefenceService.STATUS.INIT, service.getState());

        replies.add(reply(1));
        service.asyncLoad(new SecurityDefenceConfig(attributes, delegate, workDir));
        assertEquals("load", calls.poll(10, TimeUnit.SECONDS));
        assertEquals(SecurityDefenceService.STATUS.READY, service.getState());
        assertEquals("7", service.getConfigVersion());
        // Loading creates a temp folder inside workDir.
        assertTrue(new File(workDir, "temp").isDirectory());

        // Pushed before start; the only event later scores 30, not 60, so this sample is not the
        // one scored.
        service.putIMUACC(new float[]{60, 0, 0}, 1);
        service.start();
        // start calls onStart before it returns, so no wait is needed.
        assertEquals("start", calls.poll());
        idleTask("ACCIDENT");
        // Idling runs the task's setup, which logs the processor it loaded from the config and the
        // model.
        assertTrue(logs.toString(), logs.contains("crash loaded, 5 input types, threshold 20.00"));
        service.putGPSData(new GpsInfo(2, 10f, 116.4, 39.9, 40, 5, 90, 1));
        // only the first 3 samples are pushed: the loud one must not count
        service.putAudioData(new short[]{5, -5, 5, 9000}, 3, 3, 4);
        service.putASRResult("help", "hello", 5);
        service.putBehaviorEvent(1, "{}", 6);
        service.putIMUGyr(new float[]{0, 0, 1}, 7);
        for (int i = 0; i < 10; i++) {
            // Only the fifth sample, (0, 18, 24), has magnitude sqrt(18² + 24²) = 30, above the
            // threshold of 20; the others have magnitude 9.8.
            service.putIMUACC(i == 4 ? new float[]{0, 18, 24} : new float[]{0, 0, 9.8f}, 10 + i);
        }
        idleTask("ACCIDENT");

        // One event in total, whose counts hold 1 for each of the five input types.
        assertEquals(1, events.size());
        ModelResult event = events.get(0);
        assertEquals(SecurityDefenceService.SD_MODEL_EVENT_ACCIDENT, event.eventCode);
        assertEquals("ACCIDENT", event.id);
        JSONObject json = JSON.parseObject(event.resultJson);
        assertEquals("IMU", json.getString("type"));
        assertEquals(30, json.getFloatValue("score"), 0.01);
        for (String type : new String[]{"IMU", "GPS", "AUDIO", "ASR", "BEHAVIOR"}) {
            assertEquals(type, 1, json.getJSONObject("counts").getIntValue(type));
        }
        // The event carries the SDK version and version 7 of the loaded config.
        assertEquals("2.0.2", json.getString("sdk_ver"));
        assertEquals("7", json.getString("config_ver"));

        service.stop();
        assertEquals("stop", calls.poll());
        // Stopping returns the service to READY rather than INIT.
        assertEquals(SecurityDefenceService.STATUS.READY, service.getState());
    }

    @Test
    public void downloadsOnlyWhenAskedAndFallsBackToLocalFilesAfterOneRetry() throws Exception {
        // Each answer is queued as config|path, with null written for a missing part.
        BlockingQueue<String> responses = new LinkedBlockingQueue<>();
        INetworkDelegate.IModelRequestCallback callback = new INetworkDelegate.IModelRequestCallback() {
            public void onError(int code, String what) { }
            public void onResponse(String config, String path) { responses.add(config + "|" + path); }
        };
        SecurityNetworkDelegate delegate = new SecurityNetworkDelegate(null);
        String modelDir = RuntimeEnvironment.getApplication().getFilesDir() + "/securitydefence/model";

        replies.add(reply(5902));
        delegate.requestModelAndConfig(null, callback);
        // Code 5902 with nothing stored locally: both downloads run, the zip is unpacked into
        // modelDir, and the first request sends empty MD5s.
        assertEquals(CONFIG + "|" + modelDir, responses.poll(10, TimeUnit.SECONDS));
        assertTrue(new File(modelDir, "crash.bin").exists());
        assertTrue(requests.get(0).contains("configMd5=&modelMd5=&sdkVersion=2.0.2"));

        // asked again with both known: one answer, once both new downloads are in
        replies.add(reply(1));
        delegate.requestModelAndConfig(null, callback);
        assertEquals(CONFIG + "|" + modelDir, responses.poll(10, TimeUnit.SECONDS));
        // No second answer within 500 ms, so the callback fired once.
        assertNull(responses.poll(500, TimeUnit.MILLISECONDS));
        // and when the model download fails: one answer, without the earlier model
        String failing = reply(1);
        // failing was built before the swap, so it still carries the real zip's MD5 while the
        // server now serves a single byte; the config still arrives but the path is null.
        byte[] model = files.put("/model.zip", new byte[]{9});
        replies.add(failing);
        delegate.requestModelAndConfig(null, callback);
        assertTrue(responses.poll(10, TimeUnit.SECONDS).endsWith("|null"));
        assertNull(responses.poll(500, TimeUnit.MILLISECONDS));
        // Puts the real zip back for the cases below.
        files.put("/model.zip", model);

        // an unknown code, then a server error: the local files stand in
        SecurityNetworkDelegate.configStr = null;
        SecurityNetworkDelegate.modelPath = null;
        replies.add(reply(42));
        replies.add("500 down");
        requests.clear();
        delegate.requestModelAndConfig(null, callback);
        assertEquals(CONFIG + "|" + modelDir, responses.poll(10, TimeUnit.SECONDS));
        // Code 42 leads to one more request, which gets the 500; that request sends the MD5s of
        // the local files, and the answer falls back to those files.
        assertEquals(2, requests.size());
        assertTrue(requests.get(1).contains("configMd5=" + md5(files.get("/config")) + "&modelMd5=" + md5(files.get("/model.zip"))));

        // feature off: nothing downloaded, nothing known
        SecurityNetworkDelegate.configStr = null;
        SecurityNetworkDelegate.modelPath = null;
        replies.add(reply(5901));
        requests.clear();
        delegate.requestModelAndConfig(null, callback);
        // After 5901 both parts are null, only one request is made, and a status report with
        // status=1 is logged.
        assertEquals("null|null", responses.poll(10, TimeUnit.SECONDS));
        assertEquals(1, requests.size());
        assertTrue(ShadowLog.getLogsForTag("LogManager").stream().anyMatch(l -> l.msg.equals("report securitydefence/status {status=1}")));
        // No late second answer within 200 ms.
        assertNull(responses.poll(200, TimeUnit.MILLISECONDS));
    }
}
