// Stand-in for CameraX's ContextUtil.Api30Impl (CameraX is not on the class path): the attribution
// tag of a context, and a context with another tag (API 30+).
package attribution;

import android.content.Context;

public final class AttributionUtils {
    private AttributionUtils() {}

    public static String getAttributionTag(Context context) {
        return context.getAttributionTag();
    }

    public static Context createAttributionContext(Context context, String tag) {
        return context.createAttributionContext(tag);
    }
}
