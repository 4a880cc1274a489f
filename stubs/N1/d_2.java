// Stand-in for a shrunk Play services type (GoogleApiManager): its handler n and its map j from
// ApiKey (N1.b_2) to the per-API connection (N1.r_2).
package N1;

import android.os.Handler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class d_2 {
    public final Handler n;
    public final Map<b_2, r_2> j = new ConcurrentHashMap<>();

    public d_2(Handler handler) {
        this.n = handler;
    }
}
