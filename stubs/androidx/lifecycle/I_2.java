// Stand-in for AndroidX lifecycle-process's ProcessLifecycleOwner (shrunk name androidx.lifecycle.I_2;
// lifecycle-process is not on this build's class path and its counters are private): the process
// lifecycle registry, the resumed and started activity counters, and whether pause and stop were
// sent.
package androidx.lifecycle;

public class I_2 implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public int resumedCounter;
    public int startedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
