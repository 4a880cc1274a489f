// Stand-in for a shrunk CameraX class that cannot be had here: a surface that use cases share.
// a = lock, b = use count, c = closed, e = completes when the surface terminates; a() closes it,
// e(int, int, String) logs the global counts. m/n count the live and used surfaces.
package F;

import android.util.Log;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class Y_2 {
    public static final AtomicInteger m = new AtomicInteger(0);
    public static final AtomicInteger n = new AtomicInteger(0);

    public final Object a = new Object();
    public int b;
    public boolean c;
    public final CompletableFuture<Void> e = new CompletableFuture<>();

    public void a() {
        boolean terminate;
        synchronized (a) {
            if (c) {
                return;
            }
            c = true;
            terminate = b == 0;
        }
        if (terminate) {
            e.complete(null);
        }
    }

    public void e(int used, int total, String message) {
        Log.d("DeferrableSurface", message + "[total_surfaces=" + total + ", used_surfaces=" + used + "](" + this + "}");
    }
}
