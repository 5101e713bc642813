/*
 * Singleton reached through getInstance; attach, init and setOptions have empty bodies, so calling
 * them has no effect.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public final class AppInitializer {

    /**
     * INSTANCE is created when this holder class is first initialized, which the JVM does once and
     * thread-safely.
     */
    public static class InstanceHolder {
        public static final AppInitializer INSTANCE = new AppInitializer();

        public static AppInitializer get() {
            return INSTANCE;
        }
    }

    public static AppInitializer getInstance() {
        return InstanceHolder.get();
    }

    public void attach(Application application) {
    }

    public void init(Context context) {
    }

    public void setOptions(Config config) {
    }

    public AppInitializer() {
    }
}
