// Stand-in for CameraX's SessionConfig.OutputConfig (app.dispatch.OutputConfig), which cannot be had
// here: one output of a session and its surface.
package app.dispatch;

public class OutputConfig {
    public final SurfaceHandle surface;

    public OutputConfig(SurfaceHandle surface) { this.surface = surface; }
}
