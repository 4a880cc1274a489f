// Stand-in for the Flutter engine's plugin binding (FlutterPlugin.FlutterPluginBinding), which cannot
// be had here: only the application context is read.
package binding;

import android.content.Context;

public class PluginBinding {
    public final Context context;

    public PluginBinding(Context context) { this.context = context; }
}
