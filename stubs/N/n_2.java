// Stand-in for a shrunk CameraX class that cannot be had here: an output surface of a processor
// (SurfaceOutput). d() hands out its surface and keeps the listener to tell when it must be
// closed.
package N;

import android.view.Surface;
import androidx.core.util.Consumer;
import java.util.concurrent.Executor;

public class n_2 {
    public final Surface surface;
    public Executor executor;
    public Consumer<Object> closeListener;

    public n_2(Surface surface) {
        this.surface = surface;
    }

    public Surface d(Executor executor, Consumer<Object> listener) {
        this.executor = executor;
        this.closeListener = listener;
        return surface;
    }
}
