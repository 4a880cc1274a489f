// Stand-in for CameraX camera2's camera implementation (Camera2CameraImpl), which cannot be had
// here: it keeps its state; opening moves it to OPENING, and an opened camera counts the session
// openings asked of it.
package app.device;

public class Camera {
    public CameraState state = CameraState.INITIALIZED;
    public int sessionOpenings;

    public void openCamera(boolean fromScheduledRetry) {
        state = CameraState.OPENING;
    }

    public void handleOpened() {
        sessionOpenings++;
    }
}
