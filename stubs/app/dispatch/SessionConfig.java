// Stand-in for CameraX's SessionConfig (app.dispatch.SessionConfig), which cannot be had here: the
// session's state callbacks, repeating request, outputs, session type and input configuration.
package app.dispatch;

import android.hardware.camera2.params.InputConfiguration;
import java.util.ArrayList;
import java.util.List;
import session.SessionStateCallback;

public class SessionConfig {
    public final List<SessionStateCallback> sessionStateCallbacks = new ArrayList<>();
    public final CaptureConfig repeatingCaptureConfig;
    public final ArrayList<OutputConfig> outputConfigs = new ArrayList<>();
    public int sessionType;
    public InputConfiguration inputConfiguration;

    public SessionConfig(CaptureConfig repeatingCaptureConfig) { this.repeatingCaptureConfig = repeatingCaptureConfig; }
}
