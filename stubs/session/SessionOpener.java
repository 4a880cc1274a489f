// Stand-in for CameraX camera2's synchronized capture session opener (session.SessionOpener), which
// cannot be had here: it opens a session for the setup on its executor and tells its state callback;
// the result holds the setup it opened with.
package session;

import android.hardware.camera2.CameraDevice;
import async.ImmediateResult;
import compat.SessionSetup;
import java.util.List;
import java.util.concurrent.Executor;
import results.PendingResult;

public class SessionOpener {
    public SessionStateCallback stateCallback;
    public final Executor executor;

    public SessionOpener(Executor executor) { this.executor = executor; }

    /**
     * Opens nothing, unlike CameraX, and ignores device and surfaces; onConfigured gets the setup
     * itself.
     */
    public PendingResult openCaptureSession(CameraDevice device, SessionSetup setup, List<?> surfaces) {
        SessionStateCallback callback = stateCallback;
        if (callback != null) executor.execute(() -> callback.onConfigured(setup));
        return new ImmediateResult(0, setup);
    }
}
