// Stand-in for CameraX (androidx.camera), which can't be had here: a request for a surface of a given resolution; provideSurface hands the surface over and,
// once the camera is done with it, gives the release callback the request back.
package app.camera;

import android.util.Size;
import android.view.Surface;
import androidx.core.util.Consumer;
import java.util.concurrent.Executor;

public class SurfaceRequestParams {
    private final Size resolution;
    public Surface surface;
    private Executor releaseExecutor;
    private Consumer<Object> releaseCallback;

    public SurfaceRequestParams(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    public void provideSurface(Surface surface, Executor executor, Consumer<Object> onRelease) {
        this.surface = surface;
        this.releaseExecutor = executor;
        this.releaseCallback = onRelease;
    }

    /** The camera no longer uses the surface. */
    public void release() {
        Consumer<Object> callback = releaseCallback;
        if (callback != null) {
            releaseCallback = null;
            // The callback gets this request; CameraX's SurfaceRequest gives its listener a
            // SurfaceRequest.Result telling how the surface ended.
            releaseExecutor.execute(() -> callback.accept(this));
        }
    }
}
