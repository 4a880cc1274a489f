// Stand-in for CameraX's ImmutableZoomState as the shrunk name J.a_2: a snapshot of a zoom state;
// create(state) takes the snapshot.
package J;

public final class a_2 {
    public final float zoomRatio;
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    public a_2(float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    public static a_2 create(s.B0_2 state) {
        return new a_2(state.zoomRatio, state.maxZoomRatio, state.minZoomRatio, state.linearZoom);
    }
}
