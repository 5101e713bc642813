/*
 * Tests CroUploadHelper against a local HttpServer. For "/api/" the server records each JSON
 * request body and replies with a JSON envelope whose message echoes the path. When the content
 * field is "fail" it replies with status 500 and no body instead. It also serves a 20000-byte file
 * at "/files/voice.bin". setUp points ApiConfig at the server and stores a tenant id, and tearDown
 * restores the base URL. Results arrive on other threads, so lists are CopyOnWriteArrayList and
 * the tests wait through TtsControllerTest.await or latches.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.filedownload.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CroUploadHelperTest {
    /**
     * Written by the server's handler thread and read by the test thread.
     */
    private final List<JSONObject> bodies = new CopyOnWriteArrayList<>();
    /**
     * Served as the download body; the download test fills it before requesting it.
     */
    private final byte[] voice = new byte[20000];
    private HttpServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            JSONObject body;
            try {
                body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Android's JSONException is checked, while the handler may only throw
                // IOException, so the parse failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
            bodies.add(body);
            boolean fail = "fail".equals(body.optString("content"));
            byte[] reply = ("{\"code\":0,\"subCode\":0,\"message\":\"ok " + exchange.getRequestURI().getPath()
                    + "\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, so a failing request gets
            // status 500 and an empty reply.
            exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!fail) {
                    out.write(reply);
                }
            }
        });
        server.createContext("/files/voice.bin", exchange -> {
            exchange.sendResponseHeaders(200, voice.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(voice);
            }
        });
        server.start();
        savedBaseUrl = ApiConfig.getBaseUrl();
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // The upload body is expected to carry this tenant id "t-7".
        new PrefStore(PrefStore.Namespace.SharedPreferences).putString("tenantId", "t-7");
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApiConfig.setBaseUrl(savedBaseUrl);
    }

    private static String result(List<String> results) throws InterruptedException {
        // Polls until the listener has posted a result, then returns the first one.
        TtsControllerTest.await(() -> !results.isEmpty());
        return results.get(0);
    }

    private static AsrSegment segment(String content, boolean transfer) {
        AsrSegment segment = new AsrSegment();
        segment.content = content;
        segment.orderId = "o-1";
        segment.segmentIndex = 3;
        // transfer selects which of the two body shapes below is sent.
        segment.transfer = transfer;
        return segment;
    }

    @Test
    public void uploadAsrSegmentPostsOrderFieldsOnlyWithoutTransfer() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        CroUploadHelper.uploadAsrSegment(segment("请系好安全带", false), (code, msg) -> results.add(code + " " + msg));
        // The reply echoes the request path, so this pins the endpoint the segment goes to and the
        // success code 0.
        assertEquals("0 ok /api/v1/driver/safety/asr/addSegment", result(results));
        JSONObject body = bodies.get(0);
        assertEquals("t-7", body.getString("tenantId"));
        assertEquals("请系好安全带", body.getString("content"));
        assertEquals("o-1", body.getString("orderId"));
        assertEquals(3, body.getInt("segmentIndex"));
        // A segment body carries rid but no ts, while the model request below has the reverse.
        assertTrue(body.has("rid"));
        assertFalse(body.has("ts"));

        results.clear();
        CroUploadHelper.uploadAsrSegment(segment("换乘", true), (code, msg) -> results.add(code + " " + msg));
        result(results);
        JSONObject transfer = bodies.get(1);
        assertTrue(transfer.getBoolean("transfer"));
        // With transfer set, the order fields and nonsupportType are left out of the body.
        assertFalse(transfer.has("orderId") || transfer.has("segmentIndex") || transfer.has("nonsupportType"));
    }

    @Test
    public void requestAsrModelPostsDeviceFieldsAndServerErrorsReachListener() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        CroUploadHelper.requestAsrModel("md5-x", "{\"k\":1}", (code, msg) -> results.add(code + " " + msg));
        assertEquals("0 ok /api/v1/driver/riskcontrol/getAsrModel", result(results));
        JSONObject body = bodies.get(0);
        assertEquals("md5-x", body.getString("md5"));
        assertEquals("{\"k\":1}", body.getString("sdkRequestBody"));
        // algorithmCode is fixed at "1.0.0", and diu matches SystemInfo's value.
        assertEquals("1.0.0", body.getString("algorithmCode"));
        assertEquals(SystemInfo.getDiu(), body.getString("diu"));
        assertTrue(body.getLong("totalMem") >= 0);
        assertTrue(body.has("ts"));
        assertFalse(body.has("rid"));

        results.clear();
        CroUploadHelper.uploadAsrSegment(segment("fail", false), (code, msg) -> results.add(code + " " + msg));
        // The server's 500 reaches the listener as the leading code.
        assertTrue(result(results).startsWith("500 "));
    }

    @Test
    public void getCityCodeMapsAdcodes() {
        // District adcodes map to their city code, so 310115 gives 310100 and 330106 gives 330100.
        // 429004 comes back unchanged, and a code with a letter or an empty string gives null.
        assertEquals("310100", CroUploadHelper.getCityCode("310115"));
        assertEquals("330100", CroUploadHelper.getCityCode("330106"));
        assertEquals("429004", CroUploadHelper.getCityCode("429004"));
        assertNull(CroUploadHelper.getCityCode("33a106"));
        assertNull(CroUploadHelper.getCityCode(""));
    }

    @Test
    public void downloadFileSavesAndReportsProgressOrError() throws Exception {
        // Filling with i cast to a byte gives a repeating pattern, so the saved file can be
        // compared byte by byte.
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) i;
        }
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asr/model.bin");
        List<String> events = new CopyOnWriteArrayList<>();
        // Counts down once per download: once on finish and once on error.
        CountDownLatch done = new CountDownLatch(2);
        UploadCallback callback = new UploadCallback() {
            public void onStart(long length, int code) {
                events.add("start " + length + " " + code);
            }

            public void onProgressUpdate(long current, long total) {
                events.add("progress " + current + "/" + total);
            }

            public void onFinish() {
                events.add("finish");
                done.countDown();
            }

            public void onError(int code, int msg) {
                events.add("error " + code + " " + msg);
                done.countDown();
            }
        };
        String base = ApiConfig.getBaseUrl();
        CroUploadHelper.downloadFile(base + "/files/voice.bin", target, callback);
        // No context serves this path, so HttpServer answers 404, which arrives as
        // FileDownloader.ERROR_HTTP with 404.
        CroUploadHelper.downloadFile(base + "/files/missing", new File(target.getParent(), "x"), callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertArrayEquals(voice, Files.readAllBytes(target.toPath()));
        // onStart receives the content length and the HTTP status.
        assertTrue(events.contains("start 20000 200"));
        assertTrue(events.contains("progress 20000/20000"));
        assertTrue(events.contains("finish"));
        assertTrue(events.contains("error " + FileDownloader.ERROR_HTTP + " 404"));
    }

    @Test
    public void cancelsReachRegisteredEventSink() {
        // The cancel calls are checked through the LogManager lines their events produce.
        // Cancelling one URL logs an error event naming it, and cancelling all logs a release
        // event with empty text.
        CroUploadHelper.cancelUpload("http://127.0.0.1/upload/1");
        CroUploadHelper.cancelAllUploads();

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogManager")) {
            lines.add(item.msg);
        }
        assertTrue(lines.contains("upload asr/error http://127.0.0.1/upload/1"));
        assertTrue(lines.contains("upload asr/release "));
    }
}
