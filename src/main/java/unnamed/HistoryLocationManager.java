package unnamed;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The driver's recent locations; the last located area code is kept for the backend.
 */
public class HistoryLocationManager {
    private static final HistoryLocationManager sInstance = new HistoryLocationManager();
    private volatile String adCode;
    private volatile HistoryLocationConfig config;
    private volatile JsFunctionCallback callback;
    /**
     * Guarded by this: record and getLocations both lock before they touch it.
     */
    private final LinkedList<SCTXTraceLocation> locations = new LinkedList<>();
    /**
     * Created on the first non-null config and destroyed by a null one; only touched under the
     * lock.
     */
    private AMapLocationClient client;

    public static HistoryLocationManager getInstance() {
        return sInstance;
    }

    /**
     * @return the six-digit adcode of the last location, or null before any
     */
    public String getAdCode() {
        return adCode;
    }

    public HistoryLocationConfig getConfig() {
        return config;
    }

    /**
     * Records locations at the config's interval from now on; a null config stops recording.
     */
    public synchronized void setConfig(HistoryLocationConfig config) {
        this.config = config;
        if (config == null) {
            if (client != null) {
                // The kept locations stay after the client is destroyed. The next non-null config
                // builds a new client.
                client.onDestroy();
                client = null;
            }
            return;
        }
        if (client == null) {
            client = new AMapLocationClient(AMapAppGlobal.getApplication());
            // The listener is set once, when the client is built.
            client.setLocationListener(this::record);
        }
        // A new option on every call, so only the interval is set and the other options keep their
        // defaults.
        client.setLocationOption(new AMapLocationClientOption().setInterval(config.interval));
        client.startLocation();
    }

    /**
     * The callback gets {"lat","lon"} of each location recorded.
     */
    public void setCallback(JsFunctionCallback callback) {
        this.callback = callback;
    }

    /**
     * @return the latest locations, oldest first: the config's request count of them, or all kept
     */
    public synchronized List<SCTXTraceLocation> getLocations() {
        HistoryLocationConfig c = config;
        // With requestCount 10 and 4 kept, count is 4. With requestCount 0 or a null config, all
        // are returned.
        int count = c == null || c.requestCount <= 0 ? locations.size() : Math.min(c.requestCount, locations.size());
        // A copy, so the caller never shares the list that record changes under the lock.
        return new ArrayList<>(locations.subList(locations.size() - count, locations.size()));
    }

    private void record(AMapLocation location) {
        // A fix with a non-zero error code is neither recorded nor sent to JS.
        if (location.getErrorCode() != 0) {
            return;
        }
        // A fix without an area code keeps the last known one.
        if (location.getAdCode() != null) {
            adCode = location.getAdCode();
        }
        synchronized (this) {
            HistoryLocationConfig c = config;
            locations.add(new SCTXTraceLocation(new LatLng(location.getLatitude(), location.getLongitude())));
            // At least one location is kept, even when maxCount is 0 or less, and a null config
            // keeps them all. With maxCount 100, the 101st location drops the oldest.
            while (c != null && locations.size() > Math.max(c.maxCount, 1)) {
                locations.removeFirst();
            }
        }
        // Read once and called outside the lock, so a slow JS callback never holds up
        // getLocations.
        JsFunctionCallback cb = callback;
        if (cb != null) {
            cb.callback("{\"lat\":" + location.getLatitude() + ",\"lon\":" + location.getLongitude() + "}");
        }
    }
}
