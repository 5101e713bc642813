/*
 * Holds the visible speed widget through a weak reference, so a discarded view can be collected
 * and getCurrent then returns null.
 */
package unnamed;

import com.valdevia.ajx3.views.Ajx3SpeedView;

import java.lang.ref.WeakReference;

/**
 * The speed widget on screen now.
 */
public class SpeedDisplayState {
    private static final SpeedDisplayState sInstance = new SpeedDisplayState();
    /**
     * Volatile, so a view set on one thread is seen by others.
     */
    private volatile WeakReference<Ajx3SpeedView> current = new WeakReference<>(null);

    public static SpeedDisplayState getInstance() {
        return sInstance;
    }

    public Ajx3SpeedView getCurrent() {
        return current.get();
    }

    public void setCurrent(Ajx3SpeedView view) {
        current = new WeakReference<>(view);
    }
}
