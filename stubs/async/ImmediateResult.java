// Stand-in for CameraX's immediate futures (async.ImmediateResult), which cannot be had here: kind 1
// is already failed with the given Throwable; any other kind already holds the given value.
package async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import results.PendingResult;

public final class ImmediateResult implements PendingResult {
    private final int kind;
    private final Object value;

    public ImmediateResult(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * An exception thrown by the executor propagates here, whereas CameraX catches and logs it.
     */
    @Override public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }
    @Override public boolean cancel(boolean mayInterrupt) { return false; }
    @Override public boolean isCancelled() { return false; }
    @Override public boolean isDone() { return true; }

    @Override
    public Object get() throws ExecutionException {
        if (kind == 1) throw new ExecutionException((Throwable) value);
        return value;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException { return get(); }

    @Override
    public String toString() { return super.toString() + (kind == 1 ? "[status=FAILURE, cause=[" + value + "]]" : "[status=SUCCESS, result=[" + value + "]]"); }
}
