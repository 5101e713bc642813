/*
 * Holds one order's route state as the JS side sets it, and answers JS through callbacks stored by
 * name. Most setters only store a value in a volatile field or in the naviViews map. A few events
 * build a small JSON object with json() and pass its text to answer(): order state, navigation
 * start and stop, way-point changes, route recalculation and the parallel-road switch. answer()
 * calls the callback registered under that name and does nothing when none is registered. Whether
 * navigation is on lives in the shared NaviModeManager, not in this object.
 */
package unnamed;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.Callback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's route of one order: it keeps what the "sctx" JS module sets (order state, way
 * points, navigation views and callbacks), drives the navigation state in {@link NaviModeManager}
 * and answers the JS callbacks with JSON texts.
 */
public class DriverRouteHandler implements OrderStateChangeListener {
    /** The current order's route, set when the order is registered. */
    public static volatile DriverRouteHandler sInstance;

    /**
     * setOrderVia and updateOrder compare against this id and ignore updates for any other order.
     */
    private final String orderId;
    public volatile int orderState;
    public volatile String passengersWay;
    public volatile String orderVia;
    /**
     * NaN until updateOrder reports a price for this order.
     */
    public volatile double price = Double.NaN;
    public volatile long driverArriveTime;
    public volatile int fenceRadius;
    public volatile int pathFindMode;
    public volatile boolean multipleRouteMode;
    public volatile boolean routeShown;
    /**
     * -1 means no interval was set, and reset() returns it to -1.
     */
    public volatile int autoPreviewInterval = -1;
    /**
     * Holds left, top, right, bottom. Setters replace the whole array rather than writing into it,
     * so a reader of the volatile field sees one complete set.
     */
    public volatile int[] previewPadding = new int[4];
    public volatile String naviBackUrl;
    public volatile String highYawParam;
    /**
     * Copy-on-write, so the loops in removeNormalWayPoint and remainingWayPoints walk a snapshot
     * while other threads replace or remove points.
     */
    public final List<LatLng> wayPoints = new CopyOnWriteArrayList<>();
    public volatile JSONObject endPoint;
    /** The navigation views JS customised, by kind ("icon", "customView", "waitRoute", ...). */
    public final Map<String, String> naviViews = new ConcurrentHashMap<>();
    /**
     * At most one callback per event name ("navi", "naviStatus", "routeChange", ...). Setting a
     * name again replaces its callback, and null removes it.
     */
    private final Map<String, JsFunctionCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * At most one listener per event type; registering again replaces it and null removes it.
     */
    private final Map<Integer, JsFunctionCallback> eventListeners = new ConcurrentHashMap<>();

    public DriverRouteHandler(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void setPassengersWay(String json) {
        passengersWay = json;
    }

    @Override
    public void setOrderState(int state) {
        orderState = state;
        // The state is stored before answering, so a callback that reads orderState sees the new
        // value. For state 3 the text is {"orderId":..,"orderState":3}.
        answer("orderStatus", json("orderId", orderId, "orderState", state));
    }

    @Override
    public void setOrderStatusCallback(JsFunctionCallback callback) {
        setCallback("orderStatus", callback);
    }

    @Override
    public void removeOrderStatusCallback() {
        setCallback("orderStatus", null);
    }

    @Override
    public void setOrderVia(String orderId, String json) {
        // this.orderId is the receiver, so a null argument simply fails the match.
        if (this.orderId.equals(orderId)) {
            orderVia = json;
        }
    }

    @Override
    public void updateOrder(String orderId, double price) {
        if (this.orderId.equals(orderId)) {
            this.price = price;
        }
    }

    @Override
    public void registerEventListener(int type, JsFunctionCallback listener) {
        if (listener == null) {
            eventListeners.remove(type);
        } else {
            eventListeners.put(type, listener);
        }
    }

    @Override
    public void setDriverArriveTime(long arriveTime) {
        driverArriveTime = arriveTime;
    }

    @Override
    public void setDestinationFenceRadius(int radius) {
        fenceRadius = radius;
    }

    /**
     * Starts navigating in the mode naviInfo names ({"naviMode":..}, "drive" when absent); the
     * protocol needs no showing, and the callback gets {"code":0,"naviMode":..}.
     */
    @Override
    public void startNavi(String naviBackUrl, JsFunctionCallback callback, Callback protocolFlagCallback, String naviInfo) {
        this.naviBackUrl = naviBackUrl;
        setCallback("navi", callback);
        // "drive" is also kept when naviInfo is not valid JSON. The exception is only logged and
        // navigation still starts.
        String mode = "drive";
        if (!TextUtils.isEmpty(naviInfo)) {
            try {
                mode = new JSONObject(naviInfo).optString("naviMode", mode);
            } catch (JSONException e) {
                ExceptionLogger.log(e);
            }
        }
        // The manager is switched first, so isNavigating() is already true when the callbacks
        // below run. The status answer goes out before the "navi" result.
        NaviModeManager.getInstance().setNavigating(true, mode);
        protocolFlagCallback.callback(Boolean.TRUE);
        answer("naviStatus", json("navigating", true));
        answer("navi", json("code", 0, "naviMode", mode));
    }

    @Override
    public void stopNavi(boolean stop) {
        // A false argument leaves navigation untouched.
        if (stop) {
            stopDriveRoute();
        }
    }

    @Override
    public void onStopNaviRequested(boolean force) {
        stopDriveRoute();
        // The stop request is acknowledged with code 1 even when nothing was navigating. In that
        // case stopDriveRoute sends no status.
        answer("navi", json("code", 1, "force", force));
    }

    /**
     * Ends the navigation of this route; the status callback gets {"navigating":false}.
     */
    public void stopDriveRoute() {
        // The guard sends {"navigating":false} only on a real transition, so a second stop call is
        // silent.
        if (NaviModeManager.getInstance().isNavigating()) {
            NaviModeManager.getInstance().setNavigating(false, "none");
            answer("naviStatus", json("navigating", false));
        }
    }

    /**
     * The route is done: navigation ends and the route is no longer shown.
     */
    public void onComplete() {
        stopDriveRoute();
        routeShown = false;
    }

    /**
     * Drops the route's points, views and preview settings; the callbacks stay.
     */
    public void reset(String tag) {
        // The order id is logged with the tag so resets of different orders can be told apart.
        LogManager.getInstance().log("DriverRouteHandler.reset " + tag + " order " + orderId, null);
        wayPoints.clear();
        endPoint = null;
        naviViews.clear();
        // A fresh array replaces the old one, for the same reason as the setter.
        previewPadding = new int[4];
        autoPreviewInterval = -1;
    }

    /**
     * Without a route engine the route is recalculated through the remaining way points; the
     * listener gets {"success": navigating, "wayPoints": count}.
     */
    @Override
    public void reCalculateNaviRoute() {
        // Nothing is recomputed here. For example, while navigating with two way points the
        // listener gets {"success":true,"wayPoints":2}.
        answer("calculateRoute", json("success", NaviModeManager.getInstance().isNavigating(),
                "wayPoints", wayPoints.size()));
    }

    @Override
    public void setCalculateNaviRouteListener(JsFunctionCallback listener) {
        setCallback("calculateRoute", listener);
    }

    @Override
    public void removeCalculateNaviRouteListener() {
        setCallback("calculateRoute", null);
    }

    @Override
    public void setPathFindMode(int mode) {
        pathFindMode = mode;
    }

    @Override
    public void setMultipleRouteNaviMode(boolean multipleRoute) {
        multipleRouteMode = multipleRoute;
    }

    @Override
    public void setNaviStatusChangeCallback(JsFunctionCallback callback) {
        setCallback("naviStatus", callback);
    }

    @Override
    public void setDriverNaviInfoCallback(JsFunctionCallback callback) {
        setCallback("naviInfo", callback);
    }

    @Override
    public void removeDriverNaviInfoCallback() {
        setCallback("naviInfo", null);
    }

    @Override
    public void setDriverRouteChangeCallback(JsFunctionCallback callback) {
        setCallback("routeChange", callback);
    }

    @Override
    public void removeDriverRouteChangeCallback() {
        setCallback("routeChange", null);
    }

    @Override
    public void setGpsWeakCallback(JsFunctionCallback callback) {
        setCallback("gpsWeak", callback);
    }

    @Override
    public void setHighYawCallback(String param, JsFunctionCallback callback) {
        highYawParam = param;
        setCallback("highYaw", callback);
    }

    @Override
    public void setParallelRoadCallback(JsFunctionCallback callback) {
        setCallback("parallelRoad", callback);
    }

    @Override
    public void removeParallelRoadCallback() {
        setCallback("parallelRoad", null);
    }

    @Override
    public void switchParallelRoad(int type) {
        answer("parallelRoad", json("type", type));
    }

    @Override
    public void setNaviIcon(String json) {
        naviViews.put("icon", json);
    }

    @Override
    public void setNaviBottomMessage(String json) {
        naviViews.put("bottomMessage", json);
    }

    @Override
    public void setNaviCustomView(String json) {
        naviViews.put("customView", json);
    }

    @Override
    public void upDateNaviTopLeftView(String json) {
        naviViews.put("topLeftView", json);
    }

    @Override
    public void resetNaviCustomView(String naviBackUrl) {
        this.naviBackUrl = naviBackUrl;
        naviViews.remove("customView");
        naviViews.remove("topLeftView");
    }

    @Override
    public void setIconVisibility(String json) {
        naviViews.put("iconVisibility", json);
    }

    @Override
    public void updateNaviCenterParams(String json) {
        naviViews.put("naviCenter", json);
    }

    @Override
    public void showInitDriveRoute() {
        routeShown = true;
    }

    @Override
    public void hideInitDriveRoute() {
        routeShown = false;
    }

    @Override
    public void showWaitRoute(String json) {
        naviViews.put("waitRoute", json);
    }

    @Override
    public void setRoutePreviewPadding(int left, int top, int right, int bottom) {
        previewPadding = new int[]{left, top, right, bottom};
    }

    @Override
    public void setAutoRoutePreviewInterval(int interval) {
        autoPreviewInterval = interval;
    }

    /**
     * Replaces the way points; the route-change callback gets the remaining points.
     */
    @Override
    public void setNormalWayPointList(List<LatLng> wayPoints, JSONObject endPoint, boolean isUploadRouteMsg, String json) {
        // A null list leaves no way points. Between the clear and the add, readers can briefly see
        // an empty list.
        this.wayPoints.clear();
        if (wayPoints != null) {
            this.wayPoints.addAll(wayPoints);
        }
        // Stored as given, null included, and not checked against the way points.
        this.endPoint = endPoint;
        answer("routeChange", remainingWayPoints());
    }

    @Override
    public void removeNormalWayPoint(LatLng point) {
        for (LatLng p : wayPoints) {
            // Matching is exact on both coordinates, with no tolerance. Double.compare treats NaN
            // as equal to NaN and 0.0 as different from -0.0.
            if (Double.compare(p.latitude, point.latitude) == 0 && Double.compare(p.longitude, point.longitude) == 0) {
                // Only the first match is removed, and a point with no match sends no route-change
                // answer.
                wayPoints.remove(p);
                answer("routeChange", remainingWayPoints());
                return;
            }
        }
    }

    /**
     * The callback gets [{"lat":..,"lon":..}, ...] of the way points not yet passed.
     */
    @Override
    public void getNormalRemainingWayPoint(JsFunctionCallback callback) {
        // With a null callback the points are not serialised at all.
        if (callback != null) {
            callback.callback(remainingWayPoints().toString());
        }
    }

    @Override
    public void setViaEtaCallback(JsFunctionCallback callback) {
        setCallback("viaEta", callback);
    }

    @Override
    public void updatePointByWalk(String json) {
        naviViews.put("walkPoint", json);
    }

    private JSONArray remainingWayPoints() {
        JSONArray array = new JSONArray();
        for (LatLng p : wayPoints) {
            // Each point becomes an object such as {"lat":39.9,"lon":116.4}, in list order.
            array.put(json("lat", p.latitude, "lon", p.longitude));
        }
        return array;
    }

    private void setCallback(String name, JsFunctionCallback callback) {
        if (callback == null) {
            callbacks.remove(name);
        } else {
            callbacks.put(name, callback);
        }
    }

    private void answer(String name, Object json) {
        // An event with no callback registered is dropped, not kept for a later registration.
        JsFunctionCallback callback = callbacks.get(name);
        if (callback != null) {
            callback.callback(json.toString());
        }
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            // Arguments alternate key and value, with each key a String: json("a", 1, "b", true)
            // gives {"a":1,"b":true}.
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A value JSONObject rejects, such as a NaN double, ends the loop here. The pairs put
            // before it stay in the returned object.
            ExceptionLogger.log(e);
        }
        return o;
    }
}
