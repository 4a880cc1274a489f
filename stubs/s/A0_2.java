// Stand-in for CameraX camera2's ZoomControl.ZoomImpl as the shrunk name s.A0_2: the zoom range
// (c = max, d = min), f = set the zoom ratio, g = the crop region of the sensor.
package s;

import android.graphics.Rect;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public interface A0_2 {
    float c();

    float d();

    void f(float zoomRatio, CallbackToFutureAdapter.Completer<Void> completer);

    Rect g();
}
