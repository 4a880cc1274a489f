// Stand-in for CameraX's ListenableFuture results (results.PendingResult), which cannot be had here:
// a Guava ListenableFuture of any value.
package results;

import com.google.common.util.concurrent.ListenableFuture;

public interface PendingResult extends ListenableFuture<Object> {
}
