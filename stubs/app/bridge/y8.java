// Stand-in for ML Kit barcode's auto-zoom controller as the shrunk name app.bridge.y8: c = lock,
// q = state (2 = zoomed), b = closed, n = the pending zoom future, j = current zoom ratio,
// a() = ms since the last zoom change, a.h = the reset delay; b(ratio, event, extra) applies a zoom.
package app.bridge;

import android.os.SystemClock;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class y8 {
    public static final Log s = new Log();

    public final Object c = new Object();
    public final AtomicBoolean b = new AtomicBoolean();
    public final Options a;
    public int q;
    public Future<?> n;
    public float j = 1.0f;
    public Y5 lastEvent;
    private long lastZoomAt = SystemClock.elapsedRealtime();

    public y8(Options options) {
        this.a = options;
    }

    public long a() {
        return SystemClock.elapsedRealtime() - lastZoomAt;
    }

    public void b(float ratio, Y5 event, Object extra) {
        j = ratio;
        lastEvent = event;
        lastZoomAt = SystemClock.elapsedRealtime();
    }

    public static final class Options {
        public final long h;

        public Options(long resetDelayMs) {
            this.h = resetDelayMs;
        }
    }

    public static final class Log {
        public void b(String message) {
            android.util.Log.d("AutoZoom", message);
        }
    }
}
