// Stand-in for CameraX's CameraCharacteristicsCompat as the shrunk name t.k_2: get(key) reads one
// characteristic of the camera, from the values it was given.
package t;

import android.hardware.camera2.CameraCharacteristics;
import java.util.HashMap;
import java.util.Map;

public final class k_2 {
    private final Map<CameraCharacteristics.Key<?>, Object> values = new HashMap<>();

    public <T> k_2 put(CameraCharacteristics.Key<T> key, T value) {
        values.put(key, value);
        return this;
    }

    /**
     * Reads only values from put, not a real CameraCharacteristics.
     */
    public Object get(CameraCharacteristics.Key<?> key) {
        return values.get(key);
    }
}
