/*
 * Static camera state shared across threads, with volatile fields so each write is seen by other
 * threads.
 */
package app.calsazo.car;

import androidx.lifecycle.MutableLiveData;
import app.camera.StyleLambda;

public abstract class CameraState {
    public static volatile ConnectionState connectionState;
    public static volatile StyleLambda cameraActionHandler;
    public static volatile Long lastContactMs;
    public static volatile Integer batteryPct;
    public static volatile String cameraName;
    public static final MutableLiveData<ConnectionState> liveState;

    static {
        // Created holding an explicit null, so liveState reports null until a state is posted.
        liveState = new MutableLiveData<>(null);
        cameraName = "Insta360";
    }
}
