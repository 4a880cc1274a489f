// Stand-in for CameraX camera2's FocusMeteringControl (shrunk name s.b0_2), which cannot be had here:
// the camera control (a), scheduler (c), active flag (d), default aspect ratio (e), the pending
// auto-cancel (i) and timeout (j) tasks and their id (k), the running completer (r_3), the current
// AF/AE/AWB regions (o, p, q), the result listener (n), flags g/l, template m and counter h.
// b(...) turns metering points (PointF, normalized 0..1) into at most maxRegions rectangles in the
// crop region.
package s;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Rational;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class b0_2 {
    public final m_2 a;
    public final ScheduledExecutorService c;
    public boolean d;
    public Rational e;
    public boolean g;
    public int h;
    public ScheduledFuture<?> i;
    public ScheduledFuture<?> j;
    public long k;
    public boolean l;
    public int m = 1;
    public Object n;
    public MeteringRectangle[] o = new MeteringRectangle[0];
    public MeteringRectangle[] p = new MeteringRectangle[0];
    public MeteringRectangle[] q = new MeteringRectangle[0];
    public CallbackToFutureAdapter.Completer<Object> r_3;

    public b0_2(m_2 control, ScheduledExecutorService scheduler) {
        this.a = control;
        this.c = scheduler;
    }

    /**
     * Aspect and kind are ignored, and each region is a fixed tenth of the crop (a 4000x3000 crop
     * gives 400x300); CameraX takes each region's size from its MeteringPoint and corrects for the
     * aspect ratio.
     */
    public List<MeteringRectangle> b(List<?> points, int maxRegions, Rational aspect, Rect crop, int kind) {
        List<MeteringRectangle> out = new ArrayList<>();
        if (points == null || maxRegions <= 0) return out;
        int w = Math.max(1, crop.width() / 10);
        int h = Math.max(1, crop.height() / 10);
        for (Object o : points) {
            if (out.size() >= maxRegions) break;
            PointF pt = (PointF) o;
            if (pt.x < 0f || pt.x > 1f || pt.y < 0f || pt.y > 1f) continue;
            int cx = crop.left + Math.round(pt.x * crop.width());
            int cy = crop.top + Math.round(pt.y * crop.height());
            int left = Math.max(crop.left, cx - w / 2);
            int top = Math.max(crop.top, cy - h / 2);
            int right = Math.min(crop.right, left + w);
            int bottom = Math.min(crop.bottom, top + h);
            out.add(new MeteringRectangle(left, top, right - left, bottom - top, MeteringRectangle.METERING_WEIGHT_MAX));
        }
        return out;
    }
}
