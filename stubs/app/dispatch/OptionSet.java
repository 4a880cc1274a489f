// Stand-in for CameraX's OptionsBundle (app.dispatch.OptionSet), which cannot be had here: options by
// id; from() freezes a copy of another set.
package app.dispatch;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionSet implements OptionSource {
    public final Map<Object, Object> values = new LinkedHashMap<>();

    public static OptionSet from(Object other) {
        OptionSet copy = new OptionSet();
        // Input that is not an OptionSet gives an empty set here, unlike CameraX, which copies the
        // options of any config.
        if (other instanceof OptionSet) copy.values.putAll(((OptionSet) other).values);
        return copy;
    }

    @Override
    public Object retrieveOption(Object option, Object defaultValue) {
        return values.containsKey(option) ? values.get(option) : defaultValue;
    }
}
