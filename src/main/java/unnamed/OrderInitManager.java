package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the route of an order when JS initialises it.
 */
public class OrderInitManager {
    private static final OrderInitManager sInstance = new OrderInitManager();
    /**
     * One initializer for the app's life; it holds no state of its own.
     */
    private final Initializer initializer = new RouteInitializer();

    public static OrderInitManager getInstance() {
        return sInstance;
    }

    public Initializer getInitializer() {
        return initializer;
    }

    public interface Initializer {

        /**
         * @param orderInfo the order's JSON, with at least "orderId"
         */
        void init(IAjxContext context, String orderInfo);
    }

    /**
     * Registers a route handler for the order, keeping the one an order already has.
     */
    static class RouteInitializer implements Initializer {

        @Override
        public void init(IAjxContext context, String orderInfo) {
            String orderId = null;
            try {
                orderId = new JSONObject(orderInfo).optString("orderId");
            } catch (JSONException | NullPointerException e) {
                ExceptionLogger.log(e);
            }
            LogManager.getInstance().log("OrderInitManager.init orderId:" + orderId, context.getJsPath());
            // Stops on a missing key too, since optString then gives an empty string.
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            // Reusing the handler an order already has keeps its route state when JS initialises
            // the same order again. register still makes it current.
            OrderStateChangeListener known = OrderListenerRegistry.getInstance().getOrderListener(orderId);
            OrderListenerRegistry.getInstance().register(known instanceof DriverRouteHandler
                    ? (DriverRouteHandler) known : new DriverRouteHandler(orderId));
        }
    }
}
