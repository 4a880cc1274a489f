// Stand-in for CameraX's Logger (bridge.Logs), which cannot be had here: debug lines go to the
// Android log.
package bridge;

import android.util.Log;

public final class Logs {
    private Logs() {}

    public static void debug(String tag, String message) { Log.d(tag, message); }
}
