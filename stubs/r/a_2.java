// Stand-in for CameraX camera2's Camera2ImplConfig (shrunk name r.a_2), which cannot be had here: F
// makes the option id of a capture request key; the constructor wraps a frozen options bundle (kind
// 13 as the code builds it).
package r;

import android.hardware.camera2.CaptureRequest;

public class a_2 {
    public final int kind;
    public final Object config;

    public a_2(int kind, Object config) {
        this.kind = kind;
        this.config = config;
    }

    public static Object F(CaptureRequest.Key<?> key) {
        // Returns a plain String; CameraX returns a Config.Option that holds the key.
        return "camera2.captureRequest.option." + key.getName();
    }
}
