// Stand-in for CameraX camera2's AndroidRZoomImpl as the shrunk name s.a_2: zoom through
// CONTROL_ZOOM_RATIO within the camera's zoom ratio range (API 30+).
package s;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class a_2 implements A0_2 {
    private final t.k_2 characteristics;
    private final Range<Float> range;
    public float currentZoomRatio = 1.0f;
    public CallbackToFutureAdapter.Completer<Void> pending;

    @SuppressWarnings("unchecked")
    public a_2(t.k_2 characteristics) {
        this.characteristics = characteristics;
        this.range = (Range<Float>) characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
    }

    @Override public float getMaxZoom() { return range.getUpper(); }

    @Override public float getMinZoom() { return range.getLower(); }

    @Override
    public void setZoomRatio(float zoomRatio, CallbackToFutureAdapter.Completer<Void> completer) {
        currentZoomRatio = zoomRatio;
        if (pending != null) pending.setException(new F.X_2("There is a new zoomRatio being set"));
        // Nothing here ever completes the stored completer; in CameraX a capture result showing
        // the new ratio does.
        pending = completer;
    }

    @Override
    public Rect getCropSensorRegion() {
        return (Rect) characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    }
}
