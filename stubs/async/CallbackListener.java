// Stand-in for CameraX's future callback listener (async.CallbackListener, kind 0), which cannot be
// had here: once the future is done, its value or failure goes to the callback.
package async;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class CallbackListener implements Runnable {
    private final int kind;
    private final Future<?> future;
    private final FutureCallback<Object> callback;

    @SuppressWarnings("unchecked")
    public CallbackListener(int kind, Future<?> future, FutureCallback<?> callback) {
        this.kind = kind;
        this.future = future;
        this.callback = (FutureCallback<Object>) callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = Futures.getDone(future);
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (RuntimeException | Error e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(value);
    }
}
