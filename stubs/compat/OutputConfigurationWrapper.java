// Stand-in for CameraX camera2's OutputConfigurationCompat (compat.OutputConfigurationWrapper), which
// cannot be had here: its implementation (impl) holds the surface, the physical camera id and the
// stream use case.
package compat;

import android.view.Surface;

public class OutputConfigurationWrapper {
    public final Impl impl;

    public OutputConfigurationWrapper(Surface surface, String physicalCameraId) {
        impl = new Impl(surface, physicalCameraId);
    }

    public static class Impl {
        public final Surface surface;
        public final String physicalCameraId;
        public long streamUseCase;

        Impl(Surface surface, String physicalCameraId) {
            this.surface = surface;
            this.physicalCameraId = physicalCameraId;
        }

        public void setStreamUseCase(long value) { streamUseCase = value; }
    }
}
