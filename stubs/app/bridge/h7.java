// Stand-in for OkHttp's TaskLogger as the shrunk name app.bridge.h7: a logs a task event at FINE on
// the task runner's logger, b formats a duration in nanoseconds.
package app.bridge;

import java.util.logging.Level;

public final class h7 {
    private h7() {}

    public static void a(p4.a_2 task, Object queue, String message) {
        p4.d_2.j.log(Level.FINE, queue + " " + message + ": " + task.name);
    }

    public static String b(long ns) {
        if (Math.abs(ns) >= 1_000_000_000L) return (ns / 1_000_000_000L) + " s";
        if (Math.abs(ns) >= 1_000_000L) return (ns / 1_000_000L) + " ms";
        return (ns / 1_000L) + " µs";
    }
}
