// Stand-in for CameraX's ContextUtil.Api34Impl (CameraX is not on the class path): the (virtual)
// device id a context is bound to, and a context bound to another device id (API 34+).
package display;

import android.content.Context;

public final class DisplayContextUtils {
    private DisplayContextUtils() {}

    public static int getDisplayId(Context context) {
        return context.getDeviceId();
    }

    public static Context createDisplayContext(Context context, int deviceId) {
        return context.createDeviceContext(deviceId);
    }
}
