// Stand-in for CameraX camera2's capture request builder (bridge.CaptureRequests), which cannot be had
// here: builds a request of the config's template on the camera device, with the given settings
// (CaptureRequest.Key to value); null without a device.
package bridge;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import app.dispatch.CaptureConfig;
import java.util.Map;

public final class CaptureRequests {
    private CaptureRequests() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CaptureRequest build(CaptureConfig config, CameraDevice device, Map<?, ?> settings) throws CameraAccessException {
        if (device == null) return null;
        CaptureRequest.Builder builder = device.createCaptureRequest(config.templateType);
        if (settings != null) {
            for (Map.Entry<?, ?> e : settings.entrySet()) builder.set((CaptureRequest.Key) e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
