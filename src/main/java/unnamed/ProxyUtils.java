/*
 * Chooses an HTTP proxy for outgoing connections. Only when enabled and the active network is
 * mobile does getProxy return the device's default proxy host and port; otherwise it returns null,
 * and getSystemProxy is getProxy with enabled set to true.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyUtils {
    public static Proxy getDefaultProxy() {
        int defaultPort = android.net.Proxy.getDefaultPort();
        String defaultHost = android.net.Proxy.getDefaultHost();
        // Both a non-empty host and a port above zero are needed; for example, a port of 0 or
        // below yields null.
        if (!TextUtils.isEmpty(defaultHost) && defaultPort > 0) {
            try {
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(defaultHost, defaultPort));
            } catch (Exception e) {
                ExceptionLogger.log(e);
                return null;
            }
        }
        return null;
    }

    public static Proxy getSystemProxy() {
        return getProxy(true);
    }

    public static Proxy getProxy(boolean enabled) {
        ConnectivityManager connectivityManager = (ConnectivityManager) AMapAppGlobal.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            // A Throwable from the lookup is swallowed, leaving networkInfo null, which leads to a
            // null result.
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable ignored) {
        }
        // The mobile network uses the system proxy.
        if (enabled && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getDefaultProxy();
        }
        return null;
    }
}
