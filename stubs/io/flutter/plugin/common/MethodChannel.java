// Stand-in for the Flutter engine (io.flutter), which can't be had here: a named method channel
// between the app and the Dart side of one engine's messenger (see BinaryMessenger).
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private static final Result NO_REPLY = new Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // An exception the handler throws reaches the caller of invokeFromDart, unlike Flutter,
        // where MethodChannel catches it and replies with an error.
        messenger.setAppHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.sendToDart(name, new MethodCall(method, arguments), callback != null ? callback : NO_REPLY);
    }
}
