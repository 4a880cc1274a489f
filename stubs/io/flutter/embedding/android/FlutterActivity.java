// Stand-in for the Flutter engine (io.flutter), which can't be had here: an activity that shows the
// engine its subclass provides (or one of its own), lets the subclass configure it, then runs the
// Dart entrypoint. Only an engine of its own is destroyed with the activity.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
            ownsEngine = true;
        }
        configureFlutterEngine(flutterEngine);
        // Runs the entrypoint in onCreate, unlike Flutter's FlutterActivity, which does so on its
        // first onStart.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** An engine the activity shows instead of one of its own; null: none. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null && ownsEngine) {
            flutterEngine.destroy();
        }
        flutterEngine = null;
    }
}
