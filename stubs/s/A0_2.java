// Stand-in for CameraX camera2's ZoomControl.ZoomImpl as the shrunk name s.A0_2: the zoom range
// (getMaxZoom, getMinZoom), setZoomRatio, and the crop region of the sensor (getCropSensorRegion).
package s;

import android.graphics.Rect;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public interface A0_2 {
    float getMaxZoom();

    float getMinZoom();

    void setZoomRatio(float zoomRatio, CallbackToFutureAdapter.Completer<Void> completer);

    Rect getCropSensorRegion();
}
