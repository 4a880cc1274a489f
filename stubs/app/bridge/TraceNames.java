// Stand-in for AndroidX tracing's section-name helper, which cannot be had here: a trace section
// name is cut to the 127 characters the platform accepts.
package app.bridge;

public final class TraceNames {
    private TraceNames() {}

    public static String sectionName(String label) {
        return label.length() <= 127 ? label : label.substring(0, 127);
    }
}
