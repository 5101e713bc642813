package unnamed;

import com.dalberen.securitydefence.delegate.INetworkDelegate;

/**
 * Hands the config text and the model directory to the service's request callback.
 */
public class ModelCallbackDispatcher {

    /**
     * cb must be non-null; it is called on the caller's thread.
     */
    public static void dispatch(INetworkDelegate.IModelRequestCallback cb, String config, String modelPath) {
        cb.onResponse(config, modelPath);
    }
}
