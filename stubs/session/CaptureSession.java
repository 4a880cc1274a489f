// Stand-in for CameraX camera2's CaptureSession (session.CaptureSession), which cannot be had here:
// its lock and state, the surfaces it was configured with (configuredDeferrableSurfaces) and their
// platform surfaces (configuredSurfaceMap), its own state callback, opener and request settings, and
// the output configuration helpers.
package session;

import android.view.Surface;
import app.dispatch.OutputConfig;
import app.dispatch.SurfaceHandle;
import compat.OutputConfigurationWrapper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CaptureSession {
    public final Object lock = new Object();
    public SessionState state = SessionState.UNINITIALIZED;
    public final Map<SurfaceHandle, Surface> configuredSurfaceMap = new HashMap<>();
    public final List<SurfaceHandle> configuredDeferrableSurfaces = new ArrayList<>();
    public SessionStateCallback stateCallback = new SessionStateCallback() {};
    public boolean reuseOutputConfigs;
    public final Map<Object, Long> streamUseCaseMap = new HashMap<>();
    public final Map<Object, Object> requestSettings = new LinkedHashMap<>();
    public SessionOpener opener;

    public void setState(SessionState newState) { state = newState; }

    /**
     * Uses only the surface and the physical camera id; CameraX also sets surface sharing, group
     * id and stream use case where supported.
     */
    public OutputConfigurationWrapper createOutputConfiguration(OutputConfig config, Map<SurfaceHandle, Surface> surfaces, String physicalCameraId) {
        return new OutputConfigurationWrapper(surfaces.get(config.surface), physicalCameraId);
    }

    /** One configuration per output, all on the output's own surface (no sharing here). */
    public static Map<Object, Object> createGroupedOutputConfigurations(List<OutputConfig> outputs, Map<SurfaceHandle, Surface> surfaces) {
        Map<Object, Object> grouped = new HashMap<>();
        for (OutputConfig o : outputs) grouped.put(o, new OutputConfigurationWrapper(surfaces.get(o.surface), null));
        return grouped;
    }

    @SuppressWarnings("unchecked")
    public static List<OutputConfig> toOutputList(Collection<?> outputConfigs) {
        return new ArrayList<>((Collection<OutputConfig>) outputConfigs);
    }

    public static List<Object> toOutputConfigurationList(List<?> wrappers) {
        List<Object> out = new ArrayList<>();
        for (Object w : wrappers) out.add(((OutputConfigurationWrapper) w).impl);
        return out;
    }
}
