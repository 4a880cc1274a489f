/*
 * Runs when a Flutter engine is about to be destroyed. If that engine is the one cached under
 * "calsazo_main", it is removed from FlutterEngineCache. If it is the one in FlutterEngineHolder,
 * the holder's method channel handler is detached and both holder fields are cleared. Both checks
 * compare by identity, so a different engine registered later under the key or in the holder is
 * left in place.
 */
package app.calsazo.car;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

public final class EngineDestroyListener implements FlutterEngine.EngineLifecycleListener {
    public final FlutterEngine engine;

    public EngineDestroyListener(FlutterEngine flutterEngine) {
        this.engine = flutterEngine;
    }

    @Override // io.flutter.embedding.engine.FlutterEngine.EngineLifecycleListener
    public final void onEngineWillDestroy() {
        FlutterEngine cachedEngine = FlutterEngineCache.getInstance().get("calsazo_main");
        FlutterEngine flutterEngine = this.engine;
        if (cachedEngine == flutterEngine) {
            FlutterEngineCache.getInstance().remove("calsazo_main");
        }
        if (FlutterEngineHolder.engine == flutterEngine) {
            MethodChannel methodChannel = FlutterEngineHolder.methodChannel;
            if (methodChannel != null) {
                // The handler is unregistered before the channel reference is dropped, so the
                // handler is not left attached to the channel.
                methodChannel.setMethodCallHandler(null);
            }
            FlutterEngineHolder.methodChannel = null;
            FlutterEngineHolder.engine = null;
        }
    }

    @Override // io.flutter.embedding.engine.FlutterEngine.EngineLifecycleListener
    public final void onPreEngineRestart() {
    }
}
