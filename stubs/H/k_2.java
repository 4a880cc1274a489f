// Stand-in for CameraX's SequentialExecutor as the shrunk name H.k_2: runs its queued runnables one
// at a time on the delegate executor. w = queue (also the lock), z = worker state, T = number of
// times a worker claimed the queue; x = the worker (app.calsazo.car.DispatchTask kind 2).
package H;

import app.calsazo.car.DispatchTask;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class k_2 implements Executor {
    public final ArrayDeque<Runnable> w = new ArrayDeque<>();
    public j_2 z = j_2.IDLE;
    public long T;
    private final Executor delegate;
    public final DispatchTask x = new DispatchTask(2, this);

    public k_2(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (w) {
            w.add(task);
            if (z == j_2.RUNNING) return;
            z = j_2.QUEUED;
        }
        delegate.execute(x);
    }
}
