// Stand-in for OkHttp's RealConnection as the shrunk name q4.l_2 (its fields are private or internal
// in OkHttp): socket, source, sink, http2Connection (null on HTTP/1), route, noNewExchanges,
// routeFailureCount, successCount, refusedStreamCount; noNewExchanges() stops new exchanges;
// connectFailed(client, route, e) records a failed route.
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

    public Socket socket;
    public BufferedSource source;
    public BufferedSink sink;
    public Object http2Connection;
    public final Route route;
    public boolean noNewExchanges;
    public int routeFailureCount;
    public int successCount;
    public int refusedStreamCount;

    public l_2(Route route, Socket socket, BufferedSource source, BufferedSink sink) {
        this.route = route;
        this.socket = socket;
        this.source = source;
        this.sink = sink;
    }

    public synchronized void noNewExchanges() {
        noNewExchanges = true;
    }

    public static void connectFailed(OkHttpClient client, Route failedRoute, IOException failure) {
        // Client and failure are ignored and the route goes into one static set shared by all
        // clients; OkHttp records it in the client's route database.
        failedRoutes.add(failedRoute);
    }
}
