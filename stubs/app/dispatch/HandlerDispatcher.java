// Stand-in for a library class merged into the app (a plugin's handler holder; only SettingsMapper
// kind 1 uses it): the handler its delayed tasks are posted on.
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

public class HandlerDispatcher {
    public final Handler handler;

    public HandlerDispatcher() {
        this(new Handler(Looper.getMainLooper()));
    }

    public HandlerDispatcher(Handler handler) {
        this.handler = handler;
    }
}
