// Stand-in for the Flutter engine (io.flutter), which can't be had here: runs "the Dart program",
// which here is the optional dartMain that a test or the start example sets, given the messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.function.Consumer;

public class DartExecutor {
    public static final class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    /** Dart side: what runs as the Dart program when an entrypoint is executed (null: nothing). */
    public static Consumer<BinaryMessenger> dartMain;

    private final BinaryMessenger binaryMessenger = new BinaryMessenger();
    private boolean executingDart;

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    public boolean isExecutingDart() {
        return executingDart;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (executingDart) {
            return;
        }
        executingDart = true;
        Consumer<BinaryMessenger> main = dartMain;
        if (main != null) {
            main.accept(binaryMessenger);
        }
    }
}
