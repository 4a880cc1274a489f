// Stand-in for a shrunk Play services type (GoogleApiManager): its handler and its map of connections
// from ApiKey (N1.b_2) to the per-API connection (N1.r_2).
package N1;

import android.os.Handler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class d_2 {
    public final Handler handler;
    public final Map<b_2, r_2> connections = new ConcurrentHashMap<>();

    public d_2(Handler handler) {
        this.handler = handler;
    }
}
