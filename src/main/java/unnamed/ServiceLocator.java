package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services the app registers at start, looked up by their type.
 */
public class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        // Registering a type again replaces the earlier service.
        services.put(type, service);
    }

    /**
     * @return the registered service, or null when none is registered for the type
     */
    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    /**
     * Same lookup as getService, null when none is registered.
     */
    public static <T> T get(Class<T> type) {
        return getService(type);
    }
}
