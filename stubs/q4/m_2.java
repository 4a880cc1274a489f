// Stand-in for CameraX's FocusMeteringAction (shrunk name q4.m_2), which cannot be had here: the
// auto-cancel time in ms (a, 0 = none) and the AF (b), AE (c) and AWB (d) metering points.
package q4;

import java.util.List;

public class m_2 {
    public final long a;
    public final List<?> b;
    public final List<?> c;
    public final List<?> d;

    public m_2(long autoCancelMs, List<?> af, List<?> ae, List<?> awb) {
        this.a = autoCancelMs;
        this.b = af;
        this.c = ae;
        this.d = awb;
    }
}
