/*
 * Drives crash detection end to end under Robolectric: shadow sensors feed accelerometer and
 * gyroscope samples, simulated GPS locations mark points in time, and a local HTTP server on a
 * free port collects the accident reports the code posts. An impact is reported only when the next
 * location arrives, and it carries the peak reading since the previous location together with the
 * new position. The second test sends one report directly and checks its method, path, headers,
 * signed query and how replies are parsed. Setup and teardown swap the static report URL, so each
 * test posts to its own server.
 */
package com.amap.collisionDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.collisionDetection.net.AccidentReportInfo;
import com.amap.collisionDetection.net.ReportRequest;
import com.amap.collisionDetection.net.ReportResult;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CollisionDetectionTest {

    /** One request the stand-in report server got. */
    static class Received {
        String method;
        String path;
        String query;
        Headers headers;
        JSONObject body;
    }

    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startReportServer() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back below to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Received r = new Received();
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getPath();
            r.query = exchange.getRequestURI().getRawQuery();
            r.headers = exchange.getRequestHeaders();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(buf);
                // A body that is not JSON leaves body null instead of failing the handler, so the
                // request is still queued.
                r.body = new JSONObject(buf.toString("UTF-8"));
            } catch (Exception e) {
                r.body = null;
            }
            received.add(r);
            // Every request gets the same success reply with errcode 10000, which the second test
            // expects back from send.
            byte[] reply = "{\"errcode\":10000,\"errmsg\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // These fields are static, so stopReportServer must restore them or later tests would post
        // to a stopped server.
        ConfigurableInfo.FOR_TEST = true;
        ConfigurableInfo.test_url_tsapi = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopReportServer() {
        ConfigurableInfo.FOR_TEST = false;
        ConfigurableInfo.change2Online();
        ConfigurableInfo.ORDER_ID = null;
        server.stop(0);
    }

    /**
     * Stamps the event with the current nanosecond clock and hands it to every listener registered
     * on that sensor manager.
     */
    private static void sense(SensorManager sm, Sensor sensor, float x, float y, float z) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    private static void fix(LocationManager lm, double lat, float speed) {
        // fixes closer than the option's 1 s interval are not delivered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(116.4);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        // Runs the location callback queued on the main looper, so the manager has handled the
        // update before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void impactBeforeAFixIsDetectedAndReported() throws Exception {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(gyro);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // The order id set here must come back in the report body.
        ConfigurableInfo.ORDER_ID = "order-7";
        CollisionDetectionManager manager = new CollisionDetectionManager(context);
        List<CollisionData> collisions = new ArrayList<>();
        manager.setCollisionDetectionListener(collisions::add);
        manager.startLocation();

        // a calm drive: gravity only
        sense(sm, acc, 0.4f, 0.3f, 9.8f);
        sense(sm, gyro, 0.25f, 0f, 0f);
        fix(lm, 39.9, 10f);
        assertTrue(collisions.isEmpty());

        // A reading of 50 followed by calm puts the impact between two locations, so it is
        // detected only when the location at 39.91 arrives.
        sense(sm, acc, 50f, 2f, 9.8f);
        sense(sm, acc, 0.4f, 0.3f, 9.8f);
        fix(lm, 39.91, 10f);
        assertEquals(1, collisions.size());
        CollisionData collision = collisions.get(0);
        JSONObject data = new JSONObject(collision.data);
        // The record holds the peak x acceleration of 50, the last gyroscope x of 0.25, the new
        // latitude, and the speed 10 m/s times 3.6 = 36 km/h.
        assertEquals(50.0, data.getJSONArray("acc").getDouble(0), 0.001);
        assertEquals(0.25, data.getJSONArray("gyro").getDouble(0), 0.001);
        assertEquals(39.91, data.getDouble("lat"), 1e-6);
        assertEquals(36.0, data.getDouble("speed"), 0.01);

        // The report is posted off the test thread, so this waits up to 10 s; its fields must
        // match the collision handed to the listener.
        Received report = received.poll(10, TimeUnit.SECONDS);
        assertEquals(collision.data, report.body.getString("data"));
        assertEquals(collision.probability, report.body.getDouble("ratio"), 1e-6);
        assertEquals(collision.timestamp, report.body.getLong("timestamp"));
        assertEquals("order-7", report.body.getString("orderId"));
        assertFalse(report.body.getString("adiu").isEmpty());

        // the next fix starts over: no impact since the last one
        fix(lm, 39.92, 10f);
        assertEquals(1, collisions.size());

        // location turned off after an impact: the failed fix is no position, the next real fix reports it
        sense(sm, acc, 50f, 2f, 9.8f);
        // Disabling the provider and idling delivers no location, so the impact stays pending
        // until the update at 39.93.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, collisions.size());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(lm, 39.93, 10f);
        assertEquals(2, collisions.size());
        assertEquals(39.93, new JSONObject(collisions.get(1).data).getDouble("lat"), 1e-6);
        // Waits for the second report before the manager is destroyed.
        received.poll(10, TimeUnit.SECONDS);

        manager.destroy();
        // destroy must remove both the sensor listener, which is the manager itself, and every
        // location listener.
        assertFalse(shadowOf(sm).hasListener(manager));
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void reportIsPostedSignedAndItsReplyParsed() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("com.amap.api.v2.apikey", "key-1");
        // The API key placed in the application metadata here must appear as key=key-1 in the
        // report query.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = meta;
        AccidentReportInfo info = new AccidentReportInfo();
        info.setSdkVersion(ConfigurableInfo.SDK_VERSION);
        info.setTimestamp(1700000000000L);
        info.setRatio(0.75);
        info.setData("{\"peak\":60}");

        // send returns the reply it parsed from the server.
        ReportResult result = new ReportRequest(context, info).send();

        assertEquals(10000, result.getErrorCode());
        Received r = received.poll(10, TimeUnit.SECONDS);
        assertEquals("POST", r.method);
        assertEquals("/v1/meta/accident/report", r.path);
        assertEquals("{\"peak\":60}", r.body.getString("data"));
        assertEquals(0.75, r.body.getDouble("ratio"), 0);
        assertEquals("application/json", r.headers.getFirst("Content-Type"));
        assertEquals(ConfigurableInfo.HTTP_HEADER_USER_AGENT, r.headers.getFirst("User-Agent"));
        assertEquals("platform=Android&sdkversion=1.0.0&product=CollisionDetection", r.headers.getFirst("platinfo"));
        assertEquals("2.1", r.headers.getFirst("logversion"));
        assertFalse(r.headers.getFirst("X-INFO").isEmpty());
        // The lookaheads require key=key-1, a numeric ts and a word-character scode, each as a
        // whole parameter in any order; r.query is the failure message.
        assertTrue(r.query, r.query.matches("(?=.*(^|&)key=key-1(&|$))(?=.*(^|&)ts=\\d+(&|$))(?=.*(^|&)scode=\\w+(&|$)).*"));

        // A reply without errcode parses to code -1, while an empty body or invalid JSON gives
        // null.
        assertEquals(-1, ReportRequest.parseResponse("{\"errmsg\":\"x\"}".getBytes("UTF-8")).getErrorCode());
        assertNull(ReportRequest.parseResponse(new byte[0]));
        assertNull(ReportRequest.parseResponse("not json".getBytes("UTF-8")));
    }
}
