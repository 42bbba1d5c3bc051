/*
 * Keeps one process-wide Proxy. It is NO_PROXY until initialize reads the system default proxy,
 * and from then on getProxy returns whatever that call found.
 */
package network.proxy.system.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** The system's HTTP proxy, read from the connectivity settings. */
public class ProxyHelper {
    public static Proxy proxy = Proxy.NO_PROXY;

    public static void initialize(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo info = manager == null ? null : manager.getDefaultProxy();
        proxy = info == null || info.getHost() == null ? Proxy.NO_PROXY
                : new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(info.getHost(), info.getPort()));
    }

    public static Proxy getProxy() {
        return proxy;
    }
}
