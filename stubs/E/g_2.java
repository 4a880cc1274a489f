// Stand-in for a shrunk CameraX lambda that cannot be had here: the transformation-info listener of
// a surface request (kind 2: DefaultSurfaceProcessor); it keeps the last info it was given.
package E;

public class g_2 {
    public final int kind;
    public final Object processor;
    public final Object request;
    public Object last;

    public g_2(int kind, Object processor, Object request) {
        this.kind = kind;
        this.processor = processor;
        this.request = request;
    }

    public void a(Object info) {
        last = info;
    }
}
