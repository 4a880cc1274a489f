// Stand-in for AndroidX lifecycle-process's ProcessLifecycleOwner (shrunk name androidx.lifecycle.I_2;
// lifecycle-process is not on this build's class path and its counters are private): the process
// lifecycle registry U, the resumed (x) and started (w) activity counters, and whether pause (y) and
// stop (z) were sent.
package androidx.lifecycle;

public class I_2 implements LifecycleOwner {
    public final LifecycleRegistry U = new LifecycleRegistry(this);
    public int x;
    public int w;
    public boolean y = true;
    public boolean z = true;

    @Override
    public Lifecycle getLifecycle() {
        return U;
    }
}
