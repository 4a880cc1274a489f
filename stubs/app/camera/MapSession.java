// Stand-in for CameraX (androidx.camera), which can't be had here: the preview's surface provider (RideChannelHandler answers it with a dummy surface).
package app.camera;

public interface MapSession {
    void onSurfaceRequested(SurfaceRequestParams request);
}
