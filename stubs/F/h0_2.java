// Stand-in for a shrunk CameraX class that cannot be had here: an image-output config with options
// target rotation (k), app target rotation (l) and target resolution (n). C() reads the target
// rotation, h() any option, each with a default.
package F;

import java.util.HashMap;
import java.util.Map;

public class h0_2 {
    public static final Object k = "camerax.core.imageOutput.targetRotation";
    public static final Object l = "camerax.core.imageOutput.appTargetRotation";
    public static final Object n = "camerax.core.imageOutput.targetResolution";

    public final Map<Object, Object> options;

    public h0_2(Map<Object, Object> options) {
        this.options = new HashMap<>(options);
    }

    public int C(int defaultValue) {
        Object v = options.get(k);
        return v == null ? defaultValue : (Integer) v;
    }

    public Object h(Object key, Object defaultValue) {
        return options.containsKey(key) ? options.get(key) : defaultValue;
    }

    /** Options being built; o() sets one. */
    public static class Options extends HashMap<Object, Object> {
        public void o(Object key, Object value) {
            put(key, value);
        }
    }
}
