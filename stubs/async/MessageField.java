// Stand-in for CameraX's AsyncFunction (async.MessageField), which cannot be had here: turns an input
// into a future result.
package async;

import results.PendingResult;

public interface MessageField {
    PendingResult apply(Object input);
}
