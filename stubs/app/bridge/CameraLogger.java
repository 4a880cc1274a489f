// Stand-in for CameraX's Logger (app.bridge.CameraLogger): debug, warn and error each go to
// android.util.Log under the given tag. isLoggable/tagFor check a level for
// a tag (tags over 23 characters are cut before API 26, as android.util.Log requires).
package app.bridge;

import android.util.Log;

public final class CameraLogger {
    private CameraLogger() {}

    public static void debug(String tag, String message) {
        // Logs every message; CameraX's Logger first shortens the tag and drops messages below its
        // set minimum level.
        Log.d(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void error(String tag, String message, Throwable t) {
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
