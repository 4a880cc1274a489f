// Stand-in for the Flutter engine (io.flutter), which can't be had here: the messenger of one
// engine. It joins the two sides of each channel by name: the handlers the app sets through
// MethodChannel, and the handlers the Dart side (a test, or the start example, standing in for
// the Dart program) sets through setDartMethodCallHandler.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A class that hands MethodCall objects and Result callbacks straight across, with no codec and at
 * once on the caller's thread, unlike Flutter's BinaryMessenger, an interface that carries encoded
 * ByteBuffer messages and replies asynchronously.
 */
public final class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> appHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private boolean detached;

    /** Native side: the handler for calls that the Dart side makes on the channel name. */
    void setAppHandler(String name, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            appHandlers.remove(name);
        } else {
            appHandlers.put(name, handler);
        }
    }

    /** Native side: a call to the Dart side; notImplemented when the Dart side set no handler. */
    void sendToDart(String name, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = detached ? null : dartHandlers.get(name);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }

    /** Dart side: sets (or with null removes) the Dart handler of the channel name. */
    public void setDartMethodCallHandler(String name, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            dartHandlers.remove(name);
        } else {
            dartHandlers.put(name, handler);
        }
    }

    /** Dart side: calls the handler the app set on the channel name; notImplemented when none. */
    public void invokeFromDart(String name, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = detached ? null : appHandlers.get(name);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    /** Called when the engine is destroyed: no call crosses any more. */
    public void detach() {
        detached = true;
        appHandlers.clear();
        dartHandlers.clear();
    }
}
