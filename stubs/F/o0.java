// Stand-in for CameraX's MutableOptionsBundle (shrunk name F.o0), which cannot be had here: options
// by id, each with a value and a priority; create is c(), o(...) puts with OPTIONAL priority, l(...)
// with the given one.
package F;

import java.util.LinkedHashMap;
import java.util.Map;

public class o0 {
    public final Map<Object, Object> values = new LinkedHashMap<>();
    public final Map<Object, T_2> priorities = new LinkedHashMap<>();

    public static o0 c() { return new o0(); }

    public void o(Object option, Object value) { l(option, T_2.OPTIONAL, value); }

    /**
     * Always replaces the value and priority, unlike MutableOptionsBundle, which checks the stored
     * priority for a conflict.
     */
    public void l(Object option, T_2 priority, Object value) {
        values.put(option, value);
        priorities.put(option, priority);
    }
}
