// Stand-in for OkHttp's TaskRunner as the shrunk name p4.d_2 (internal to OkHttp): awaitTaskToRun()
// takes the next ready task or null, runTask(runner, task) runs one, backend.executor = the executor
// of its backend.
package p4;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class d_2 {
    public static final Logger logger = Logger.getLogger(d_2.class.getName());
    public final Backend backend;
    private final ArrayDeque<a_2> ready = new ArrayDeque<>();

    public d_2(Executor executor) {
        this.backend = new Backend(executor);
    }

    public synchronized void schedule(a_2 task) {
        ready.add(task);
    }

    public synchronized a_2 awaitTaskToRun() {
        // Never waits: when nothing is queued it gives null at once, unlike OkHttp, which waits
        // for a task's scheduled time.
        return ready.poll();
    }

    public static void runTask(d_2 runner, a_2 task) {
        task.run();
    }

    public static final class Backend {
        public final Executor executor;

        Backend(Executor executor) {
            this.executor = executor;
        }
    }
}
