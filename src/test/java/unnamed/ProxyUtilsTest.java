/*
 * Checks, under Robolectric, how ProxyUtils turns the http.proxyHost and http.proxyPort system
 * properties and the active network type into a proxy. The helper network fakes a connected active
 * network through the ConnectivityManager shadow, and each test sets properties and network in
 * turn before asking for a proxy. An HTTP proxy is expected only on a mobile network with a host
 * and a non-zero port, and getProxy(false) gives null even then.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ProxyUtilsTest {

    /**
     * Replaces the active NetworkInfo with a connected one of the given ConnectivityManager type,
     * so the next proxy lookup sees the new type.
     */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * System properties are shared by the whole JVM, so both are cleared after each test to keep
     * them from leaking into the next one.
     */
    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void mobileNetworkWithHostAndPortGetsTheDefaultProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8118");
        network(ConnectivityManager.TYPE_MOBILE);

        assertEquals(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 8118)), ProxyUtils.getSystemProxy());
        assertNull(ProxyUtils.getProxy(false));
        // The properties stay the same, but on wifi the system proxy is expected to be null.
        network(ConnectivityManager.TYPE_WIFI);
        assertNull(ProxyUtils.getSystemProxy());
    }

    @Test
    public void mobileNetworkWithoutHostOrPortGetsNoProxy() {
        // A port with no host is expected to give null, and then a host with port 0 must give null
        // as well.
        network(ConnectivityManager.TYPE_MOBILE);
        System.setProperty("http.proxyPort", "8118");
        assertNull(ProxyUtils.getSystemProxy());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "0");
        assertNull(ProxyUtils.getSystemProxy());
    }
}
