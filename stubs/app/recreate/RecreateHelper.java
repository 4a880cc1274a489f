// Stand-in for androidx.core's ActivityRecreator hooks (package-private there, so they cannot be
// called): the activity thread members found by reflection, null when this platform lacks them.
package app.recreate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecreateHelper {
    private RecreateHelper() {}

    public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    public static final Field resultsField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    public static final Method activityThread = method("performStopActivity", 3);
    public static final Method performStopMethod = method("performStopActivity", 2);
    public static final Method updateEventListenersMethod = method("requestRelaunchActivity", 9);

    private static Field field(String name) {
        try {
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, int params) {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            for (Method m : thread.getDeclaredMethods()) {
                // Takes the first match by name and parameter count only, whereas androidx.core
                // looks these up by their exact parameter types.
                if (m.getName().equals(name) && m.getParameterTypes().length == params) {
                    m.setAccessible(true);
                    return m;
                }
            }
        } catch (Throwable t) {
            // not on this platform
        }
        return null;
    }
}
