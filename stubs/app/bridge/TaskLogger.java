// Stand-in for OkHttp's TaskLogger (app.bridge.TaskLogger): log writes a task event at FINE on the
// task runner's logger, formatDuration formats a duration in nanoseconds.
package app.bridge;

import java.util.logging.Level;

public final class TaskLogger {
    private TaskLogger() {}

    public static void log(p4.a_2 task, Object queue, String message) {
        p4.d_2.logger.log(Level.FINE, queue + " " + message + ": " + task.name);
    }

    public static String formatDuration(long ns) {
        // Truncates, unpadded; OkHttp rounds and pads: 1,600,000 ns gives 2 ms.
        if (Math.abs(ns) >= 1_000_000_000L) return (ns / 1_000_000_000L) + " s";
        if (Math.abs(ns) >= 1_000_000L) return (ns / 1_000_000L) + " ms";
        return (ns / 1_000L) + " µs";
    }
}
