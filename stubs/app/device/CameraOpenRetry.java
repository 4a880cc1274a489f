// Stand-in for CameraX camera2's "camera became available" task (Camera2CameraImpl's availability
// callback), which cannot be had here: the camera it retries to open.
package app.device;

public final class CameraOpenRetry {
    public final Camera camera;

    public CameraOpenRetry(Camera camera) { this.camera = camera; }
}
