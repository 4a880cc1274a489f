// Stand-in for a shrunk CameraX lambda that cannot be had here: when an output surface must close,
// the processor (kind 1: N.d_2, 2: O.e_2) forgets it and the renderer stops drawing on it.
package J;

import android.view.Surface;
import androidx.core.util.Consumer;

public class d_2 implements Consumer<Object> {
    public final int kind;
    public final Object processor;
    public final N.n_2 output;

    public d_2(int kind, Object processor, N.n_2 output) {
        this.kind = kind;
        this.processor = processor;
        this.output = output;
    }

    @Override
    public void accept(Object event) {
        Surface removed;
        N.GlRenderer renderer;
        if (kind == 1) {
            N.d_2 p = (N.d_2) processor;
            removed = p.W.remove(output);
            renderer = p.w;
        } else {
            O.e_2 p = (O.e_2) processor;
            removed = p.W.remove(output);
            renderer = p.w;
        }
        if (removed != null) renderer.outputs.remove(removed);
    }
}
