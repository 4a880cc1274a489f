// Stand-in for the Flutter engine (io.flutter), which can't be had here: the platform views
// controller, reached only through its shrunk static step b (a task posted for the controller,
// app/task/TaskDispatcher kind 27), which here drops the overlay layers it holds.
package io.flutter.plugin.platform;

import java.util.ArrayList;
import java.util.List;

public class PlatformViewsController {
    public final List<Object> overlayLayers = new ArrayList<>();

    public static void b(PlatformViewsController controller) {
        controller.overlayLayers.clear();
    }
}
