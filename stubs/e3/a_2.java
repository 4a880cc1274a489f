// Stand-in for a shrunk Flutter-plugin class that cannot be had here: a reply wrapper holding the
// channel's Result (a). Its replies are delivered on the main thread through ScanTask(28)
// (success) and FourArgDispatchRunnable(8) (error).
package e3;

import io.flutter.plugin.common.MethodChannel;

public final class a_2 {
    public final MethodChannel.Result a;

    public a_2(MethodChannel.Result result) {
        this.a = result;
    }
}
