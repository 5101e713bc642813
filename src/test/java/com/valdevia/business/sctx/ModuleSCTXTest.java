/*
 * Drives ModuleSCTX as the page engine would, finding each method by its AjxMethod name and
 * invoking it reflectively with JSON strings and JsFunctionCallback arguments. Each test starts
 * from a fresh module whose initOrder call registers a DriverRouteHandler under a unique order id.
 * The tests then check how calls reach that route, the navigation mode manager, the TTS
 * controller, the history location manager, the map view and dialogs. Callback results collect in
 * the shared got list, and logged reports are read back from the "LogManager" log tag.
 */
package com.valdevia.business.sctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.context.IJsPage;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AjxMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.DriverRouteHandler;
import unnamed.HistoryLocationManager;
import unnamed.MapManager;
import unnamed.NaviModeManager;
import unnamed.OrderListenerRegistry;
import unnamed.TtsController;

@RunWith(RobolectricTestRunner.class)
public class ModuleSCTXTest {

    /** The engine's side of a JS page: its path and the app's Context. */
    public static final IAjxContext PAGE = new IAjxContext() {
        public IJsPage getJsPage() { return null; }
        public String getJsPath() { return "path://sctx/order.js"; }
        public Context getNativeContext() { return RuntimeEnvironment.getApplication(); }
    };

    /**
     * Holds the first argument of every cb call in call order, and the tests read it by index.
     */
    private final List<Object> got = new ArrayList<>();
    private final JsFunctionCallback cb = args -> got.add(args[0]);
    /**
     * The nanoTime suffix gives each test its own order id, so a route registered by an earlier
     * test is never looked up by mistake.
     */
    private final String orderId = "o" + System.nanoTime();
    private ModuleSCTX module;
    private DriverRouteHandler route;

    /** Calls the module method JS names, as the AJX3 engine does. */
    private Object js(String name, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included, and the first whose AjxMethod
        // value matches is invoked. Its arguments must already fit the parameter types, apart from
        // the unboxing and widening that invoke allows.
        for (Method m : ModuleSCTX.class.getMethods()) {
            AjxMethod a = m.getAnnotation(AjxMethod.class);
            if (a != null && a.value().equals(name)) {
                return m.invoke(module, args);
            }
        }
        // A JS name with no annotated method fails the test here instead of returning null.
        throw new NoSuchMethodException(name);
    }

    @Before
    public void setUp() throws Exception {
        module = new ModuleSCTX(PAGE);
        js("initOrder", "{\"orderId\":\"" + orderId + "\"}");
        // The route is looked up by the id just initialised, and the cast fails if initOrder
        // registered a listener of another type.
        route = (DriverRouteHandler) OrderListenerRegistry.getInstance().getOrderListener(orderId);
    }

    @After
    public void tearDown() {
        module.onModuleDestroy();
        // NaviModeManager is a singleton, so its navigation state is reset to "none" to keep it
        // out of the next test.
        NaviModeManager.getInstance().setNavigating(false, "none");
    }

    @Test
    public void orderStateReachesTheOrdersRouteOnlyWhenComplete() throws Exception {
        // initOrder makes the order's route the module's order-state listener.
        assertEquals(route, module.mOnOrderStateChangeListener);
        js("setOrderStatusCallback", cb);
        js("setOrderState", "{\"orderId\":\"" + orderId + "\",\"orderState\":3}");
        assertEquals(3, route.orderState);
        assertEquals(3, new JSONObject((String) got.get(0)).getInt("orderState"));

        // The first call lacks orderState and the second names an order with no listener. Neither
        // changes the route, and each is logged as a report with its own code, "orderState == 0"
        // and "listener==null" respectively.
        js("setOrderState", "{\"orderId\":\"" + orderId + "\"}");
        js("setOrderState", "{\"orderId\":\"nobody\",\"orderState\":4}");
        assertEquals(3, route.orderState);
        String reports = logs("report ajx/sdkSetOrderState");
        assertTrue(reports, reports.contains("code=orderState == 0") && reports.contains("code=listener==null"));

        // A call carrying passengersWay hands the raw JSON string to the route, while the test
        // expects orderState to stay 3 rather than become 5.
        String way = "{\"orderId\":\"" + orderId + "\",\"orderState\":5,\"passengersWay\":[{\"lat\":1}]}";
        js("setOrderState", way);
        assertEquals(way, route.passengersWay);
        assertEquals(3, route.orderState);
    }

    @Test
    public void startAndStopNavigation() throws Exception {
        List<Object> events = new ArrayList<>();
        js("setCommonListener", (JsFunctionCallback) args -> events.add(args[0]));
        // Starting navigation answers cb with code 0 and the mode, and sets the state that
        // isInNavi and getNaviMode read.
        js("startNavi", "amapuri://back", cb, "{\"naviMode\":\"drive\"}");
        assertEquals(true, js("isInNavi"));
        assertEquals("drive", js("getNaviMode"));
        assertEquals("{\"code\":0,\"naviMode\":\"drive\"}", got.get(0));

        // The cast passes null as a single argument instead of as a null varargs array.
        js("stopNavi", (Object) null);
        assertEquals(false, js("isInNavi"));
        assertEquals("none", js("getNaviMode"));
        // The common listener receives exactly one event, "onStopNavi", and nothing on start.
        assertEquals(List.of("onStopNavi"), events);
    }

    @Test
    public void wayPointsAreKeptAndReturned() throws Exception {
        // Of two normal way points, removing the first by its coordinates leaves only the second,
        // and the end point is handed to the route.
        js("setNormalWayPointList", "{\"normalWayPoint\":[{\"lat\":30.1,\"lon\":120.1},{\"lat\":30.2,\"lon\":120.2}],"
                + "\"endPoint\":{\"lat\":30.3,\"lon\":120.3}}");
        js("removeNormalWayPoint", "{\"lat\":30.1,\"lon\":120.1}");
        js("getNormalRemainingWayPoint", cb);
        assertEquals("[{\"lat\":30.2,\"lon\":120.2}]", got.get(0));
        assertEquals(30.3, route.endPoint.getDouble("lat"), 0);
        // The removal is also logged as an upload under "sdk/normal_way_point".
        assertTrue(logs("upload sdk/normal_way_point").contains("removeNormalWayPoint"));
    }

    @Test
    public void walkNavigation() throws Exception {
        js("setNormalWayPointList", "{\"normalWayPoint\":[{\"lat\":30.1,\"lon\":120.1}]}");
        // An empty argument answers {"type":-1}. A start and end 0.001 degrees of latitude apart
        // answer type 0 with a distance within 1 of 111, about that span in metres.
        js("walkRoutePlan", "", cb);
        js("walkRoutePlan", "{\"start\":{\"lat\":30,\"lon\":120},\"end\":{\"lat\":30.001,\"lon\":120}}", cb);
        assertEquals("{\"type\":-1}", got.get(0));
        JSONObject plan = new JSONObject((String) got.get(1));
        assertEquals(0, plan.getInt("type"));
        assertEquals(111, plan.getInt("distance"), 1);
        // Walk planning empties the route's way points set just above.
        assertTrue(route.wayPoints.isEmpty());

        js("startWalkNavi", "amapuri://back");
        assertEquals(true, js("isInWalkNavi"));
        js("stopWalkNavi");
        assertEquals(false, js("isInWalkNavi"));
    }

    @Test
    public void sdkTtsTextsBecomeTextRulesAndOtherTextsAreLogged() throws Exception {
        TtsController tts = TtsController.getInstance();
        js("clearSDKTTS");
        // Each array entry is itself a JSON string holding one rule. With these two rules,
        // applyTextRules("3 km", 1) becomes "3 kilometres, slow down".
        js("addSDKTTS", new JSONArray()
                .put(new JSONObject().put("type", 0).put("pattern", "km").put("replacement", "kilometres").toString())
                .put(new JSONObject().put("type", 2).put("replacement", ", slow down").put("position", 1).toString())
                .toString());
        assertEquals("3 kilometres, slow down", tts.applyTextRules("3 km", 1));
        // This call holds a type 1 rule and a plain sentence, and afterwards exactly one text rule
        // is expected, so the two earlier rules are not kept alongside it.
        js("addSDKTTS", "[\"{\\\"type\\\":1,\\\"replacement\\\":\\\"Note: \\\"}\",\"Turn left ahead\"]");
        assertEquals(1, tts.textRules.size());
        js("clearSDKTTS");
        assertTrue(tts.textRules.isEmpty());
    }

    @Test
    public void historyLocationsAreRecordedAndReturned() throws Exception {
        List<Object> pushed = new ArrayList<>();
        // History is configured with interval 1000 and maxCount 2, and asking for history before
        // any fix produces no callback at all.
        js("configHistoryLocation", "{\"interval\":1000,\"maxCount\":2}", (JsFunctionCallback) args -> pushed.add(args[0]));
        js("getHistoryLocations", 5, cb);
        assertTrue(got.isEmpty());

        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (int i = 1; i <= 3; i++) {
            // Advancing the main looper 1.5 seconds before each fix spaces the three fixes beyond
            // the configured interval.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Latitudes 30.1, 30.2 and 30.3 with ad codes 330101 to 330103 let the asserts tell
            // the fixes apart.
            fix.setLatitude(30 + i / 10.0);
            fix.setLongitude(120);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putString("adCode", "33010" + i);
            fix.setExtras(extras);
            shadowOf(lm).simulateLocation(fix);
        }
        shadowOf(Looper.getMainLooper()).idle();
        js("getHistoryLocations", 5, cb);
        js("configHistoryLocation", "null", null);
        assertEquals(3, pushed.size());
        // All three fixes reach the push callback, but history returns only the newest two,
        // maxCount, though 5 were asked for, and the ad code comes from the last fix.
        assertEquals("[{\"lat\":30.2,\"lon\":120},{\"lat\":30.3,\"lon\":120}]", got.get(0));
        assertEquals("330103", HistoryLocationManager.getInstance().getAdCode());
    }

    @Test
    public void naviMapModeAndDestroy() throws Exception {
        js("setNaviMapModeListener", cb);
        // Map type 6 reads as navi map mode 1 and type 1 as mode 2, and each change also reaches
        // the listener, giving [1, 2].
        MapManager.getInstance().getMapView().setMapType(6);
        assertEquals(1, js("getNaviMapMode"));
        MapManager.getInstance().getMapView().setMapType(1);
        assertEquals(2, js("getNaviMapMode"));
        assertEquals(List.of(1, 2), got);

        js("setOrderStatusCallback", cb);
        // After destroy, neither a map type change nor an order state change reaches a callback,
        // and a later order init leaves the module with no order-state listener.
        module.onModuleDestroy();
        MapManager.getInstance().getMapView().setMapType(3);
        route.setOrderState(7);
        assertEquals(2, got.size());
        unnamed.OrderInitManager.getInstance().getInitializer().init(PAGE, "{\"orderId\":\"next" + orderId + "\"}");
        assertNull(module.mOnOrderStateChangeListener);
    }

    @Test
    public void alertAnswersWithTheButtonTapped() throws Exception {
        js("alert", "{\"title\":\"Trip\",\"message\":\"End the trip?\",\"buttons\":[\"End\",\"Cancel\"]}", cb);
        // The main looper is idled before the dialog is read and again after the click, so the
        // answer reaches cb.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button answers index 1, the second of the two button labels.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"index\":1}", got.get(0));
    }

    /**
     * Joins, one per line, every "LogManager" message that starts with the prefix, so an assert
     * can search all matching reports at once.
     */
    private static String logs(String prefix) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogManager")) {
            if (item.msg.startsWith(prefix)) {
                sb.append(item.msg).append('\n');
            }
        }
        return sb.toString();
    }
}
