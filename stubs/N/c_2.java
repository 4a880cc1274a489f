// Stand-in for a shrunk CameraX lambda that cannot be had here: once the camera is done with an
// input surface of DefaultSurfaceProcessor (N.d_2), the texture and surface are released and the
// processor may close.
package N;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import androidx.core.util.Consumer;

public class c_2 implements Consumer<Object> {
    public final d_2 processor;
    public final z.r0_2 request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public c_2(d_2 processor, z.r0_2 request, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        request.l = null;
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        processor.X--;
        processor.tryClose();
    }
}
