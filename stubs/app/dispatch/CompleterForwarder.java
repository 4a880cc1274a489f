// Stand-in for CameraX's completer-forwarding callback (kind 0), which cannot be had here: a future's
// value or failure completes the completer.
package app.dispatch;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.FutureCallback;

public final class CompleterForwarder implements FutureCallback<Object> {
    private final CallbackToFutureAdapter.Completer<Object> completer;
    private final int kind;

    public CompleterForwarder(CallbackToFutureAdapter.Completer<Object> completer, int kind) {
        this.completer = completer;
        this.kind = kind;
    }

    @Override public void onSuccess(Object result) { completer.set(result); }

    @Override public void onFailure(Throwable t) { completer.setException(t); }
}
