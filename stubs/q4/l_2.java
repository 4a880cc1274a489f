// Stand-in for OkHttp's RealConnection as the shrunk name q4.l_2 (its fields are private or internal
// in OkHttp): d socket, h source, i_2 sink, g HTTP/2 connection (null on HTTP/1), b route,
// j noNewExchanges, l routeFailureCount, m successCount, n refusedStreamCount; k() stops new
// exchanges; d(client, route, e) records a failed route.
package q4;

import java.io.IOException;
import java.net.Socket;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import okhttp3.OkHttpClient;
import okhttp3.Route;
import okio.BufferedSink;
import okio.BufferedSource;

public final class l_2 {
    public static final Set<Route> failedRoutes = Collections.synchronizedSet(new LinkedHashSet<>());

    public Socket d;
    public BufferedSource h;
    public BufferedSink i_2;
    public Object g;
    public final Route b;
    public boolean j;
    public int l;
    public int m;
    public int n;

    public l_2(Route route, Socket socket, BufferedSource source, BufferedSink sink) {
        this.b = route;
        this.d = socket;
        this.h = source;
        this.i_2 = sink;
    }

    public synchronized void k() {
        j = true;
    }

    public static void d(OkHttpClient client, Route failedRoute, IOException failure) {
        failedRoutes.add(failedRoute);
    }
}
