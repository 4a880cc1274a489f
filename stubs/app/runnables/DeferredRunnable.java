// Stand-in for androidx.core's ActivityRecreator posted step (kind 8: hand the relaunch token to the
// lifecycle callbacks), which cannot be called there.
package app.runnables;

import app.recreate.LifecycleCheckCallbacks;

public final class DeferredRunnable implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public DeferredRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 8) ((LifecycleCheckCallbacks) first).currentlyRecreatingToken = second;
    }
}
