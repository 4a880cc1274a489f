// Stand-in for CameraX's CaptureConfig (app.dispatch.CaptureConfig), which cannot be had here: the
// surfaces, options, template, callbacks, repeating-surface flag and tags of one capture request.
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one capture request's settings; the constructor copies the surface and callback lists, so
 * later changes to the caller's lists do not reach it.
 */
public class CaptureConfig {
    public static final Object defaultOption = "camerax.core.captureConfig.rotation";

    public final List<Object> surfaces;
    public final OptionSet implementationOptions;
    public final int templateType;
    public final List<Object> cameraCaptureCallbacks;
    public final boolean useRepeatingSurface;
    public final TagBundle tagBundle;
    public final Object cameraCaptureResult;

    @SuppressWarnings("unchecked")
    public CaptureConfig(List<?> surfaces, OptionSet options, int templateType, List<?> callbacks,
                         boolean useRepeatingSurface, TagBundle tagBundle, Object cameraCaptureResult) {
        this.surfaces = new ArrayList<>((List<Object>) surfaces);
        this.implementationOptions = options;
        this.templateType = templateType;
        this.cameraCaptureCallbacks = new ArrayList<>((List<Object>) callbacks);
        this.useRepeatingSurface = useRepeatingSurface;
        this.tagBundle = tagBundle;
        this.cameraCaptureResult = cameraCaptureResult;
    }
}
