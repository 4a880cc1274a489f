// Stand-in for CameraX's HandlerScheduledFuture as the shrunk name H.c_2: w holds the completer of
// the scheduled task until it runs or is cancelled.
package H;

import java.util.concurrent.atomic.AtomicReference;

public final class c_2 implements Runnable {
    public final AtomicReference<Object> w = new AtomicReference<>();
    private final Runnable task;

    public c_2(Runnable task, Object completer) {
        this.task = task;
        w.set(completer);
    }

    @Override
    public void run() {
        if (w.getAndSet(null) != null) {
            // The completer is cleared but never given a result, unlike HandlerScheduledFuture,
            // which completes it with the task's outcome.
            task.run();
        }
    }
}
