// Stand-in for the Flutter text-to-speech plugin, which cannot be had here: its method channel (x),
// null until the plugin is attached.
package com.eyedeadevelopment.fluttertts;

import io.flutter.plugin.common.MethodChannel;

public class FlutterTtsPlugin {
    public MethodChannel x;
}
