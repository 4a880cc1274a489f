// Stand-in for CameraX's OpenGL renderer behind the surface processors (N.d_2, O.e_2), which cannot
// be had here: no GL runs; it records its init (e), the output surfaces registered (g), whether it
// is initialized (a), its GL thread (c) and the input texture names (m; n and o for two inputs).
package N;

import android.view.Surface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlRenderer {
    public final AtomicBoolean a = new AtomicBoolean(false);
    public Thread c;
    public int m = 1;
    public int n = 1;
    public int o = 2;
    public Object dynamicRange;
    public final List<Surface> outputs = new ArrayList<>();

    /** Initializes for the dynamic range; a second init throws, as a renderer inits once. */
    public void e(Object dynamicRange) {
        if (!a.compareAndSet(false, true)) throw new IllegalStateException("OpenGLRenderer is already initialized");
        this.dynamicRange = dynamicRange;
        c = Thread.currentThread();
    }

    public void g(Surface surface) {
        outputs.add(surface);
    }
}
