// Stand-in for a shrunk CameraX class that cannot be had here: a request for a surface (SurfaceRequest)
// with its lock (a), size (b), primary flag (d), pending transformation info (k), info listener (l)
// and its executor (m). a() provides the surface and the listener for its result.
package z;

import android.util.Size;
import android.view.Surface;
import androidx.core.util.Consumer;
import java.util.concurrent.Executor;

public class r0_2 {
    public final Object a = new Object();
    public final Size b;
    public final boolean d;
    public Object k;
    public E.g_2 l;
    public Executor m;
    public Surface surface;
    public Executor resultExecutor;
    public Consumer<Object> resultListener;

    public r0_2(Size size, boolean primary) {
        this.b = size;
        this.d = primary;
    }

    /**
     * Only stores the arguments; CameraX's SurfaceRequest later reports a result to the listener,
     * which this stub never does.
     */
    public void a(Surface surface, Executor executor, Consumer<Object> listener) {
        this.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = listener;
    }
}
