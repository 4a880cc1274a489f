// Stand-in for CameraX's CaptureConfig.Builder (shrunk name F.Q_2), which cannot be had here: the
// template type (w), whether the repeating surface is used (x), the added options (e) and capture
// callbacks (d); g() builds the request (here the builder's own snapshot, read-only by convention).
package F;

import java.util.ArrayList;
import java.util.List;

public class Q_2 {
    public int w = -1;
    public boolean x;
    public final List<Object> options = new ArrayList<>();
    public final List<Object> callbacks = new ArrayList<>();

    public void e(Object config) { options.add(config); }

    public void d(Object callback) { callbacks.add(callback); }

    /**
     * Gives a copy of the builder, not the immutable CaptureConfig that
     * CaptureConfig.Builder.build() returns.
     */
    public Q_2 g() {
        Q_2 built = new Q_2();
        built.w = w;
        built.x = x;
        built.options.addAll(options);
        built.callbacks.addAll(callbacks);
        return built;
    }
}
