// Stand-in for CameraX's ReadableConfig (app.dispatch.OptionSource), which cannot be had here: reads
// one option, or the given default when it is not set.
package app.dispatch;

public interface OptionSource {
    Object retrieveOption(Object option, Object defaultValue);
}
