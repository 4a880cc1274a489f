// Stand-in for CameraX camera2's CropRegionZoomImpl as the shrunk name A2.u_2: zoom by cropping the
// sensor's active array, from 1 to the camera's maximum digital zoom. w = characteristics,
// x = current crop region, z = pending completer.
package A2;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class u_2 implements s.A0_2 {
    public t.k_2 w;
    public Rect x;
    public CallbackToFutureAdapter.Completer<Void> z;

    @Override public float d() { return 1.0f; }

    @Override
    public float c() {
        Float max = (Float) w.a(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return max == null ? 1.0f : Math.max(max, 1.0f);
    }

    @Override
    public void f(float zoomRatio, CallbackToFutureAdapter.Completer<Void> completer) {
        Rect sensor = g();
        float w2 = sensor.width() / zoomRatio;
        float h2 = sensor.height() / zoomRatio;
        float left = (sensor.width() - w2) / 2.0f;
        float top = (sensor.height() - h2) / 2.0f;
        x = new Rect((int) left, (int) top, (int) (left + w2), (int) (top + h2));
        if (z != null) z.setException(new F.X_2("There is a new zoomRatio being set"));
        z = completer;
    }

    @Override
    public Rect g() {
        return (Rect) w.a(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }
}
