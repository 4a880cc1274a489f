// Stand-in for a shrunk CameraX runnable that cannot be had here: delivers a transformation info to
// its listener.
package z;

public class n0_2 implements Runnable {
    public final E.g_2 listener;
    public final Object info;
    public final int kind;

    public n0_2(E.g_2 listener, Object info, int kind) {
        this.listener = listener;
        this.info = info;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.a(info);
    }
}
