// Stand-in for androidx.core's ActivityRecreator.LifecycleCheckCallbacks (package-private there):
// watches the activity being recreated; the token of the relaunch is set by DeferredRunnable.
package app.recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentlyRecreatingToken;
    public Activity activity;
    public boolean started;
    public boolean destroyed;

    public LifecycleCheckCallbacks(Activity activity) { this.activity = activity; }

    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) { if (a == activity) started = true; }
    @Override public void onActivityResumed(Activity a) {}
    /**
     * Does nothing in this stub, whereas androidx.core queues a stop here when the watched
     * activity was destroyed before it started.
     */
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    @Override public void onActivityDestroyed(Activity a) {
        if (a == activity) { activity = null; destroyed = true; }
    }
}
