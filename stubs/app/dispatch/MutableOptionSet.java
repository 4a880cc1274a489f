// Stand-in for CameraX's MutableOptionsBundle (app.dispatch.MutableOptionSet), which cannot be had
// here: an option set that can be filled; copyOf starts from another set.
package app.dispatch;

public class MutableOptionSet extends OptionSet {
    public static MutableOptionSet create() { return new MutableOptionSet(); }

    public static MutableOptionSet copyOf(Object other) {
        MutableOptionSet copy = new MutableOptionSet();
        // Input that is not an OptionSet gives an empty set here, unlike CameraX, which copies the
        // options of any config.
        if (other instanceof OptionSet) copy.values.putAll(((OptionSet) other).values);
        return copy;
    }

    public void insertOption(Object option, Object value) { values.put(option, value); }
}
