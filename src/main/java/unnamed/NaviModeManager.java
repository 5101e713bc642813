package unnamed;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The driver's navigation state (navigating or not, and in which mode) and the JS listeners told
 * of its changes. It outlives the JS pages that register listeners.
 */
public class NaviModeManager {
    private static final NaviModeManager sInstance = new NaviModeManager();
    /**
     * Copy-on-write lists let a listener remove itself inside its callback without breaking the
     * loop.
     */
    private final List<JsFunctionCallback> mapModeListeners = new CopyOnWriteArrayList<>();
    private final List<JsFunctionCallback> commonListeners = new CopyOnWriteArrayList<>();
    private final List<JsFunctionCallback> modeChangeListeners = new CopyOnWriteArrayList<>();
    private volatile boolean navigating;
    /**
     * Starts as "none", so the first real mode counts as a change.
     */
    private volatile String mode = "none";

    public static NaviModeManager getInstance() {
        return sInstance;
    }

    public boolean isNavigating() {
        return navigating;
    }

    /**
     * @return the navigation mode ("drive", ...), "none" when not navigating
     */
    public String getMode() {
        return mode;
    }

    /**
     * Mode-change listeners get the new mode when it differs from the old one.
     */
    public void setNavigating(boolean navigating, String mode) {
        // navigating is stored even when the mode is unchanged; only a changed mode reaches
        // listeners.
        this.navigating = navigating;
        // mode must not be null, or equals throws here.
        if (!mode.equals(this.mode)) {
            // Set before listeners run, so getMode inside a callback returns the new mode.
            this.mode = mode;
            for (JsFunctionCallback listener : modeChangeListeners) {
                listener.callback(mode);
            }
        }
    }

    /**
     * Common listeners get the event name and its data.
     */
    public void notifyNaviEvent(String event, Object data) {
        for (JsFunctionCallback listener : commonListeners) {
            listener.callback(event, data);
        }
    }

    /**
     * Map-mode listeners get 1 for a night map, 2 for a day map.
     */
    public void notifyMapMode(int mapMode) {
        for (JsFunctionCallback listener : mapModeListeners) {
            listener.callback(mapMode);
        }
    }

    public void addMapModeListener(JsFunctionCallback listener) {
        add(mapModeListeners, listener);
    }

    public void removeMapModeListener(JsFunctionCallback listener) {
        mapModeListeners.remove(listener);
    }

    public void addCommonListener(JsFunctionCallback listener) {
        add(commonListeners, listener);
    }

    public void removeCommonListener(JsFunctionCallback listener) {
        commonListeners.remove(listener);
    }

    public void addModeChangeListener(JsFunctionCallback listener) {
        add(modeChangeListeners, listener);
    }

    public void removeModeChangeListener(JsFunctionCallback listener) {
        modeChangeListeners.remove(listener);
    }

    /**
     * Null and already present listeners are ignored, so a listener added twice is still called
     * once per event. Removal matches by equals.
     */
    private static void add(List<JsFunctionCallback> listeners, JsFunctionCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
