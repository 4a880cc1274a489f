// Stand-in for CameraX's DualSurfaceProcessor (shrunk name O.e_2), which cannot be had here: its
// renderer (w), GL executor (y) and handler (z), output surfaces by entry (W), input surface count
// (T), primary (X) and secondary (Y) input textures, released flag (U) and release request
// (closeRequested). tryClose releases once asked and no input surface is left.
package O;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class e_2 implements SurfaceTexture.OnFrameAvailableListener {
    public final N.GlRenderer w = new N.GlRenderer();
    public final Handler z = new Handler(Looper.getMainLooper());
    public final Executor y = z::post;
    public final Map<Object, Surface> W = new LinkedHashMap<>();
    public int T;
    public SurfaceTexture X;
    public SurfaceTexture Y;
    public boolean U;
    public boolean closeRequested;
    public int framesAvailable;

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Only counts frames; CameraX's DualSurfaceProcessor draws the primary and secondary
        // textures into each output surface here.
        framesAvailable++;
    }

    public void tryClose() {
        if (U || !closeRequested || T != 0) return;
        for (Surface s : W.values()) s.release();
        W.clear();
        U = true;
    }
}
