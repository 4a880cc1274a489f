// Stand-in for CameraX camera2's Camera2ImplConfig session options (config.SessionOptions), which
// cannot be had here: the ids of the options it reads.
package config;

import options.OptionsWrapper;

public class SessionOptions extends OptionsWrapper {
    public static final Object defaultOption = "camera2.cameraEvent.callback";
    public static final Object physicalCameraIdOption = "camera2.cameraCaptureSession.physicalCameraId";

    public final int kind;

    public SessionOptions(int kind, Object options) {
        super(options);
        this.kind = kind;
    }
}
