package unnamed;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's walk navigation to the pickup point. Stand-in for the map SDK's walk route planner,
 * which is not rebuilt: a walk route is planned as the straight line between the request's start
 * and end, walked at 1.2 m/s.
 */
public class WalkNaviManager {
    private static final WalkNaviManager sInstance = new WalkNaviManager();
    /** Metres a second. */
    private static final float WALK_SPEED = 1.2f;
    private volatile boolean navigating;
    /**
     * Volatile since planning and the start checks may run on different threads.
     */
    private volatile List<LatLng> route;

    public static WalkNaviManager getInstance() {
        return sInstance;
    }

    public boolean isNavigating() {
        return navigating;
    }

    /**
     * Starts walking along the planned route; without one nothing starts.
     */
    public void start() {
        // Only a planned route starts navigation; each call checks again.
        navigating = route != null;
    }

    public void continueWalkNavi() {
        start();
    }

    public void stop() {
        navigating = false;
    }

    public void cleanWalkHandle() {
        stop();
        // Without a route, start stays off until a new plan.
        route = null;
        CustomWalkLineManager.clear();
    }

    /**
     * @param json {"start":{"lat","lon"},"end":{"lat","lon"}}
     * @param callback gets {"type":0,"distance":metres,"duration":seconds}, or {"type":1} when the
     *                 request lacks a point
     */
    public void walkRoutePlan(String json, JsFunctionCallback callback) {
        String answer;
        try {
            JSONObject request = new JSONObject(json);
            LatLng start = point(request.getJSONObject("start"));
            LatLng end = point(request.getJSONObject("end"));
            float[] distance = new float[1];
            // The distance in metres goes into distance[0].
            Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, distance);
            // The route is replaced only when planning succeeds; a failed request keeps the old
            // one.
            route = Arrays.asList(start, end);
            // For example, 600 m gives a duration of round(600 / 1.2) = 500 s.
            answer = new JSONObject().put("type", 0).put("distance", Math.round(distance[0]))
                    .put("duration", Math.round(distance[0] / WALK_SPEED)).toString();
        } catch (JSONException e) {
            answer = "{\"type\":1}";
        }
        callback.callback(answer);
    }

    /**
     * Draws the planned route on the map.
     */
    public void walkRoutePreview() {
        // A local copy, so a clear on another thread can't null it between the check and the draw.
        List<LatLng> r = route;
        if (r != null) {
            CustomWalkLineManager.show(r);
        }
    }

    private static LatLng point(JSONObject o) throws JSONException {
        return new LatLng(o.getDouble("lat"), o.getDouble("lon"));
    }
}
