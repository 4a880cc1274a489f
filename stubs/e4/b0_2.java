// Stand-in for kotlinx.coroutines' JobSupport state updater (internal) as the shrunk name e4.b0_2:
// stateUpdater reads and swaps the state of a job.
package e4;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class b0_2 {
    private b0_2() {}

    @SuppressWarnings("rawtypes")
    public static final AtomicReferenceFieldUpdater<j4.s_2, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(j4.s_2.class, Object.class, "state");
}
