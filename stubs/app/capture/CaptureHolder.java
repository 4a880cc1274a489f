// Stand-in for a CameraX camera2 class that cannot be had here (named as app/camera/FourArgDispatchRunnable
// uses it): a capture callback wrapper whose callback is run on an executor.
package app.capture;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureHolder {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureHolder(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
