// Stand-in for CameraX's Logger as the shrunk name app.bridge.S7: c = debug, j = warning,
// d = error; each goes to android.util.Log under the given tag. isLoggable/tagFor check a level for
// a tag (tags over 23 characters are cut before API 26, as android.util.Log requires).
package app.bridge;

import android.util.Log;

public final class S7 {
    private S7() {}

    public static void c(String tag, String message) {
        Log.d(tag, message);
    }

    public static void j(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void d(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static boolean isLoggable(int level, String tag) {
        return Log.isLoggable(tag, level);
    }

    public static String tagFor(String tag) {
        if (android.os.Build.VERSION.SDK_INT < 26 && tag.length() > 23) {
            return tag.substring(0, 23);
        }
        return tag;
    }
}
