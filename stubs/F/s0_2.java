// Stand-in for CameraX's OptionsBundle (shrunk name F.s0_2), which cannot be had here: b() freezes a
// copy of a mutable bundle's options.
package F;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class s0_2 {
    public final Map<Object, Object> values;

    private s0_2(Map<Object, Object> values) { this.values = values; }

    public static s0_2 b(o0 bundle) {
        // Only the values are copied, so the priorities that OptionsBundle keeps are dropped.
        return new s0_2(Collections.unmodifiableMap(new LinkedHashMap<>(bundle.values)));
    }
}
