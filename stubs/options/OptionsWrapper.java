// Stand-in for CameraX's ReadableConfig holder (options.OptionsWrapper), which cannot be had here:
// the options it reads from.
package options;

public class OptionsWrapper {
    public final Object options;

    public OptionsWrapper(Object options) { this.options = options; }
}
