// Stand-in for CameraX's DefaultSurfaceProcessor (shrunk name N.d_2), which cannot be had here: its
// renderer (w), GL executor (y) and handler (z), output surfaces by entry (W), input surface count
// (X), released flag (Y) and release request (closeRequested). tryClose releases once asked and no
// input surface is left.
package N;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class d_2 implements SurfaceTexture.OnFrameAvailableListener {
    public final GlRenderer w = new GlRenderer();
    public final Handler z = new Handler(Looper.getMainLooper());
    public final Executor y = z::post;
    public final Map<Object, Surface> W = new LinkedHashMap<>();
    public int X;
    public boolean Y;
    public boolean closeRequested;
    public int framesAvailable;

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        framesAvailable++;
    }

    public void tryClose() {
        if (Y || !closeRequested || X != 0) return;
        for (Surface s : W.values()) s.release();
        W.clear();
        Y = true;
    }
}
