// Stand-in for the Flutter engine (io.flutter), which can't be had here: one engine with its
// DartExecutor (and so its own messenger) and its lifecycle listeners.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<EngineLifecycleListener> listeners = new ArrayList<>();
    private boolean destroyed;

    public FlutterEngine(Context context) {
        this.context = context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        listeners.add(listener);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        for (EngineLifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onEngineWillDestroy();
        }
        listeners.clear();
        dartExecutor.getBinaryMessenger().detach();
        destroyed = true;
    }
}
