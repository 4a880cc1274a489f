// Stand-in for CameraX (androidx.camera), which can't be had here: the release callback of a provided surface (kind 0 releases the Surface and its SurfaceTexture).
package app.callbacks;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import androidx.core.util.Consumer;

public class SurfaceCallback implements Consumer<Object> {
    public final int kind;
    public final Surface surface;
    public final SurfaceTexture texture;

    public SurfaceCallback(int kind, Surface surface, SurfaceTexture texture) {
        this.kind = kind;
        this.surface = surface;
        this.texture = texture;
    }

    @Override
    public void accept(Object result) {
        surface.release();
        texture.release();
    }
}
