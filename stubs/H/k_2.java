// Stand-in for CameraX's SequentialExecutor as the shrunk name H.k_2: runs its queued runnables one
// at a time on the delegate executor. The queue is also the lock; workerRunCount = number of times
// a worker claimed the queue; the worker is app.calsazo.car.DispatchTask kind 2.
package H;

import app.calsazo.car.DispatchTask;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class k_2 implements Executor {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public j_2 workerRunningState = j_2.IDLE;
    public long workerRunCount;
    private final Executor delegate;
    public final DispatchTask worker = new DispatchTask(2, this);

    public k_2(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            // Hands the worker to the delegate again even while it is QUEUED, which
            // SequentialExecutor skips.
            if (workerRunningState == j_2.RUNNING) return;
            workerRunningState = j_2.QUEUED;
        }
        delegate.execute(worker);
    }
}
