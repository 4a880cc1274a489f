// Stand-in for CameraX's Camera2CameraControlImpl as the shrunk name s.m_2: l adds a capture result
// listener; x rebuilds the session config (counted in sessionConfigUpdates) and returns its id.
// Added by E for app/task/DispatchTask kind 18 (focus and metering): e = the camera
// characteristics, i_2.f = the zoom implementation (crop region), b.b = the session's result
// listeners, q = the supported AF mode, w = submit capture requests (kept in submittedRequests),
// static p = the supported AE mode.
package s;

import android.hardware.camera2.CameraCharacteristics;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class m_2 {
    public final List<Object> captureResultListeners = new ArrayList<>();
    public int sessionConfigUpdates;

    public t.k_2 e = new t.k_2();
    public final Zoom i_2 = new Zoom();
    public final SessionCallback b = new SessionCallback();
    public final List<Object> submittedRequests = new ArrayList<>();

    public void l(Object listener) {
        captureResultListeners.add(listener);
        b.b.add(listener);
    }

    /**
     * Only counts; CameraX also rebuilds and applies the session config.
     */
    public long x() {
        sessionConfigUpdates++;
        return sessionConfigUpdates;
    }

    /** The AF mode to use: the preferred one if the camera lists it, else auto (1) or off (0). */
    public int q(int preferred) {
        return pick((int[]) e.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), preferred);
    }

    public void w(List<?> requests) {
        // Only keeps the requests; CameraX submits them to the capture session.
        submittedRequests.addAll(requests);
    }

    /** The AE mode to use: the preferred one if the camera lists it, else on (1) or off (0). */
    public static int p(t.k_2 characteristics, int preferred) {
        return pick((int[]) characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), preferred);
    }

    private static int pick(int[] modes, int preferred) {
        if (modes == null || modes.length == 0) return 0;
        for (int m : modes) if (m == preferred) return preferred;
        for (int m : modes) if (m == 1) return 1;
        return 0;
    }

    public static class Zoom {
        public s.A0_2 f;
    }

    public static class SessionCallback {
        public final HashSet<Object> b = new HashSet<>();
    }
}
