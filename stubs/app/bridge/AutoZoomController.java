// Stand-in for ML Kit barcode's auto-zoom controller (app.bridge.AutoZoomController): lock, state
// (2 = zoomed), closed, the pending zoom future, the current zoom ratio, millisSinceLastZoom() and
// options.resetDelayMs; setZoom(ratio, event, extra) applies a zoom.
package app.bridge;

import android.os.SystemClock;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AutoZoomController {
    public static final Log log = new Log();

    public final Object lock = new Object();
    public final AtomicBoolean closed = new AtomicBoolean();
    public final Options options;
    public int state;
    public Future<?> zoomFuture;
    public float zoomRatio = 1.0f;
    public ZoomEvent lastEvent;
    private long lastZoomAt = SystemClock.elapsedRealtime();

    public AutoZoomController(Options options) {
        this.options = options;
    }

    public long millisSinceLastZoom() {
        return SystemClock.elapsedRealtime() - lastZoomAt;
    }

    public void setZoom(float ratio, ZoomEvent event, Object extra) {
        zoomRatio = ratio;
        lastEvent = event;
        lastZoomAt = SystemClock.elapsedRealtime();
    }

    public static final class Options {
        public final long resetDelayMs;

        public Options(long resetDelayMs) {
            this.resetDelayMs = resetDelayMs;
        }
    }

    public static final class Log {
        public void debug(String message) {
            android.util.Log.d("AutoZoom", message);
        }
    }
}
