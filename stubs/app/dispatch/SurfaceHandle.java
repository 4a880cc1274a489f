// Stand-in for CameraX's DeferrableSurface (app.dispatch.SurfaceHandle), which cannot be had here: a
// surface the camera writes to, named for logs.
package app.dispatch;

public class SurfaceHandle {
    public final String name;

    public SurfaceHandle(String name) { this.name = name; }

    @Override public String toString() { return "SurfaceHandle[" + name + "]"; }
}
