// Stand-in for CameraX camera2's session state callback adapter (shrunk name t.f_2), which cannot be
// had here: the wrapped platform callback (a).
package t;

import android.hardware.camera2.CameraCaptureSession;

public class f_2 {
    public final CameraCaptureSession.StateCallback a;

    public f_2(CameraCaptureSession.StateCallback callback) { this.a = callback; }
}
