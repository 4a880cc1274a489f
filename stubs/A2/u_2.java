// Stand-in for CameraX camera2's CropRegionZoomImpl as the shrunk name A2.u_2: zoom by cropping the
// sensor's active array, from 1 to the camera's maximum digital zoom: the characteristics,
// the current crop region and the pending completer.
package A2;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class u_2 implements s.A0_2 {
    public t.k_2 characteristics;
    public Rect cropRegion;
    public CallbackToFutureAdapter.Completer<Void> pendingCompleter;

    @Override public float getMinZoom() { return 1.0f; }

    @Override
    public float getMaxZoom() {
        Float max = (Float) characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return max == null ? 1.0f : Math.max(max, 1.0f);
    }

    @Override
    public void setZoomRatio(float zoomRatio, CallbackToFutureAdapter.Completer<Void> completer) {
        Rect sensor = getCropSensorRegion();
        float w2 = sensor.width() / zoomRatio;
        float h2 = sensor.height() / zoomRatio;
        float left = (sensor.width() - w2) / 2.0f;
        float top = (sensor.height() - h2) / 2.0f;
        cropRegion = new Rect((int) left, (int) top, (int) (left + w2), (int) (top + h2));
        if (pendingCompleter != null) pendingCompleter.setException(new F.X_2("There is a new zoomRatio being set"));
        pendingCompleter = completer;
    }

    @Override
    public Rect getCropSensorRegion() {
        // Always the full active array, unlike CropRegionZoomImpl, which returns the current crop
        // once setZoomRatio has set one; cropRegion is never read back here.
        return (Rect) characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }
}
