// Stand-in for CameraX's TagBundle (app.dispatch.TagBundle), which cannot be had here: tags of a
// capture request by key.
package app.dispatch;

import java.util.Collections;
import java.util.Map;

public class TagBundle {
    public static final TagBundle emptyBundle = new TagBundle(Collections.emptyMap());

    public final Map<String, Object> tagMap;

    public TagBundle(Map<String, Object> tagMap) { this.tagMap = tagMap; }
}
