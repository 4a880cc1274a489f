// Stand-in for androidx.core's ActivityRecreator posted step (kind 8: unregister the lifecycle
// callbacks from the application), which cannot be called there.
package app.bridge;

import android.app.Application;

public final class PostedRunnable implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public PostedRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 8) {
            ((Application) first).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) second);
        }
    }
}
