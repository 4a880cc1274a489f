// Stand-in for CameraX camera2's "camera opened" check task (Camera2CameraImpl), which cannot be had
// here: the camera it checks.
package app.device;

public final class CameraStateCheck {
    public final Camera camera;

    public CameraStateCheck(Camera camera) { this.camera = camera; }
}
