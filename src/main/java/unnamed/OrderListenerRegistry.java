package unnamed;

import com.valdevia.business.sctx.ModuleSCTX;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The orders' route listeners by order id, and the "sctx" JS modules alive: each module is bound
 * to the current order's listener.
 */
public class OrderListenerRegistry {
    private static final OrderListenerRegistry sInstance = new OrderListenerRegistry();
    private final Map<String, OrderStateChangeListener> listeners = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so register can loop over the modules while others are added or removed.
     */
    private final Set<ModuleSCTX> modules = new CopyOnWriteArraySet<>();
    private volatile OrderStateChangeListener currentListener;

    public static OrderListenerRegistry getInstance() {
        return sInstance;
    }

    public OrderStateChangeListener getOrderListener(String orderId) {
        return listeners.get(orderId);
    }

    public OrderStateChangeListener getCurrentListener() {
        return currentListener;
    }

    /**
     * Makes the handler the current order's route and binds it to every module.
     */
    public void register(DriverRouteHandler handler) {
        // A second handler for the same order id replaces the first in the map.
        listeners.put(handler.getOrderId(), handler);
        currentListener = handler;
        // The same handler is also published through DriverRouteHandler.sInstance and
        // DriverRouteHolder, so all three agree after register.
        DriverRouteHandler.sInstance = handler;
        DriverRouteHolder.getInstance().driverRouteManager = handler;
        for (ModuleSCTX module : modules) {
            module.setOrderStateChangeListener(handler);
        }
    }

    public void addModule(ModuleSCTX module) {
        modules.add(module);
        // Read once into a local, so a register running alongside can't change it between the null
        // check and the call.
        OrderStateChangeListener listener = currentListener;
        if (listener != null) {
            module.setOrderStateChangeListener(listener);
        }
    }

    /**
     * A removed module keeps the listener it was last given.
     */
    public void removeModule(ModuleSCTX module) {
        modules.remove(module);
    }
}
