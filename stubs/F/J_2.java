// Stand-in for a shrunk CameraX class that cannot be had here: the camera registry (CameraRepository)
// with its lock (a), the cameras still being released (c), the completer (e) and future (d) of the
// pending deinit.
package F;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.HashSet;
import java.util.Set;

public class J_2 {
    public final Object a = new Object();
    public final Set<Object> c = new HashSet<>();
    public CallbackToFutureAdapter.Completer<Void> e;
    public ListenableFuture<Void> d;
}
