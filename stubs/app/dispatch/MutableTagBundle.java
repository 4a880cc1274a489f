// Stand-in for CameraX's MutableTagBundle (app.dispatch.MutableTagBundle), which cannot be had here.
package app.dispatch;

import android.util.ArrayMap;
import java.util.Map;

public class MutableTagBundle extends TagBundle {
    public MutableTagBundle(Map<String, Object> tags) { super(tags); }

    public static MutableTagBundle create() { return new MutableTagBundle(new ArrayMap<>()); }

    public void putTag(String key, Object value) { tagMap.put(key, value); }
}
