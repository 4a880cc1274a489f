// Stand-in for a shrunk CameraX camera2 class that cannot be had here: a capture session that holds
// its surfaces (q) while open. p = lock, l() = open, k(String) = debug log.
package s;

import android.util.Log;
import java.util.List;

public class s0_2 {
    public final Object p = new Object();
    public List<F.Y_2> q;

    public boolean l() {
        synchronized (p) {
            return q != null;
        }
    }

    public void k(String message) {
        Log.d("SyncCaptureSessionBase", "[" + this + "] " + message);
    }
}
