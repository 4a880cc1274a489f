// Stand-in for CameraX camera2's camera info (shrunk name F.C_2), which cannot be had here: the
// camera id (c()) and its camera-state LiveData, which can be redirected to the state of the opened
// camera (i).
package F;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public class C_2 {
    private final String cameraId;
    private final StateLiveData cameraState = new StateLiveData();

    public C_2(String cameraId) { this.cameraId = cameraId; }

    public String c() { return cameraId; }

    public StateLiveData getCameraState() { return cameraState; }

    public static class StateLiveData extends MediatorLiveData<Object> {
        private LiveData<?> source;

        /** Follows the given LiveData from now on, instead of the one followed before. */
        @SuppressWarnings("unchecked")
        public void i(LiveData<?> newSource) {
            if (source != null) removeSource(source);
            source = newSource;
            addSource((LiveData<Object>) newSource, this::setValue);
        }
    }
}
