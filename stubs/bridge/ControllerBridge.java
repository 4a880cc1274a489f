// Stand-in for a Flutter plugin's controller built over its source (NoArgLambda 7), which cannot be
// had here.
package bridge;

public class ControllerBridge {
    public final PluginSource source;

    public ControllerBridge(PluginSource source) { this.source = source; }
}
