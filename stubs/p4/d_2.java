// Stand-in for OkHttp's TaskRunner as the shrunk name p4.d_2 (internal to OkHttp): c() takes the next
// ready task or null, a(runner, task) runs one, a.x = the executor of its backend, j = its logger.
package p4;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class d_2 {
    public static final Logger j = Logger.getLogger(d_2.class.getName());
    public final Backend a;
    private final ArrayDeque<a_2> ready = new ArrayDeque<>();

    public d_2(Executor executor) {
        this.a = new Backend(executor);
    }

    public synchronized void schedule(a_2 task) {
        ready.add(task);
    }

    public synchronized a_2 c() {
        return ready.poll();
    }

    public static void a(d_2 runner, a_2 task) {
        task.run();
    }

    public static final class Backend {
        public final Executor x;

        Backend(Executor executor) {
            this.x = executor;
        }
    }
}
