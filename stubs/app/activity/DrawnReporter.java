// Stand-in for AndroidX activity's FullyDrawnReporter (TaskDispatcher opcode 25), which cannot be
// had here: report() runs the waiting listeners once and marks the activity as reported.
package app.activity;

import java.util.ArrayList;
import java.util.List;

public class DrawnReporter {
    public final List<Runnable> listeners = new ArrayList<>();
    public boolean reported;

    public static void report(DrawnReporter reporter) {
        if (reporter.reported) return;
        reporter.reported = true;
        for (Runnable r : reporter.listeners) r.run();
        reporter.listeners.clear();
    }
}
