// Stand-in for a shrunk CameraX lambda that cannot be had here: once the camera is done with an
// input surface of DualSurfaceProcessor (O.e_2), the texture and surface are released and the
// processor may close.
package O;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import androidx.core.util.Consumer;

public class d_2 implements Consumer<Object> {
    public final e_2 processor;
    public final SurfaceTexture texture;
    public final Surface surface;

    public d_2(e_2 processor, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        processor.T--;
        processor.tryClose();
    }
}
