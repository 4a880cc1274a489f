// Stand-in for a CameraX surface held for the camera (closed by TaskDispatcher opcode 12), which
// cannot be had here.
package app.render;

public class SurfaceEntry {
    public boolean closed;

    public void close() { closed = true; }
}
