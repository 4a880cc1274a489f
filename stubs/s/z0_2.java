// Stand-in for a CameraX camera2 lambda as the shrunk name s.z0_2: the capture result listener that
// the zoom control registers; it keeps the control it belongs to.
package s;

public final class z0_2 {
    public final Object w;

    public z0_2(Object zoomControl) {
        this.w = zoomControl;
    }
}
