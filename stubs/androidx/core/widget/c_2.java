// Stand-in for androidx.core's ListViewAutoScrollHelper internals as the shrunk name c_2 (the served
// class keeps them package-private): y = target view, f0 = the list, w = the clamped scroller,
// d0 = animating, b0 = needs reset, c0 = needs cancel, e() = should keep animating.
package androidx.core.widget;

import android.view.View;
import android.widget.ListView;

public class c_2 {
    public final ListView f0;
    public final View y;
    public final Scroller w = new Scroller();
    public boolean d0;
    public boolean b0;
    public boolean c0;

    public c_2(ListView list) {
        this.f0 = list;
        this.y = list;
    }

    public boolean e() {
        return w.d != 0.0f && f0.canScrollList(w.d > 0 ? 1 : -1);
    }

    /** e = start time, f = last delta time, g = stop time (-1 = running), h = stop value, i = ramp down ms, d = target velocity. */
    public static class Scroller {
        public long e;
        public long f;
        public long g = -1L;
        public float h;
        public int i = 500;
        public int rampUp = 500;
        public float d;

        public float a(long now) {
            if (now < e) return 0.0f;
            if (g < 0 || now < g) {
                float t = Math.min(1.0f, Math.max(0.0f, (now - e) / (float) rampUp));
                return t * 0.5f;
            }
            float t = Math.min(1.0f, Math.max(0.0f, (now - g) / (float) i));
            return (1.0f - h) + h * t;
        }
    }
}
