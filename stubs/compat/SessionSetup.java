// Stand-in for CameraX camera2's SessionConfigurationCompat (compat.SessionSetup), which cannot be had
// here: session type, outputs, executor and state listener, with the input configuration and session
// parameters set on its implementation (impl).
package compat;

import android.hardware.camera2.CaptureRequest;
import java.util.List;
import java.util.concurrent.Executor;

public class SessionSetup {
    public final int sessionType;
    public final List<?> outputs;
    public final Executor executor;
    public final Object listener;
    public final Impl impl = new Impl();

    public SessionSetup(int sessionType, List<?> outputs, Executor executor, Object listener) {
        this.sessionType = sessionType;
        this.outputs = outputs;
        this.executor = executor;
        this.listener = listener;
    }

    public static class Impl {
        public InputConfigurationWrapper inputConfiguration;
        public CaptureRequest sessionParameters;

        public void setInputConfiguration(InputConfigurationWrapper input) { inputConfiguration = input; }

        public void setSessionParameters(CaptureRequest request) { sessionParameters = request; }
    }
}
