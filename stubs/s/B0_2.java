// Stand-in for CameraX camera2's ZoomStateImpl as the shrunk name s.B0_2: the zoom ratio within
// [min, max] (built from max, min) and the linear zoom it gives; setZoomRatio sets the ratio.
package s;

public final class B0_2 {
    public final float minZoomRatio;
    public final float maxZoomRatio;
    public float zoomRatio;
    public float linearZoom;

    public B0_2(float maxZoomRatio, float minZoomRatio) {
        this.minZoomRatio = minZoomRatio;
        this.maxZoomRatio = maxZoomRatio;
    }

    public void setZoomRatio(float ratio) {
        if (ratio > maxZoomRatio || ratio < minZoomRatio) {
            throw new IllegalArgumentException("Requested zoomRatio " + ratio + " is not within valid range ["
                    + minZoomRatio + " , " + maxZoomRatio + "]");
        }
        zoomRatio = ratio;
        if (maxZoomRatio == minZoomRatio) {
            linearZoom = 0.0f;
        } else if (ratio == maxZoomRatio) {
            linearZoom = 1.0f;
        } else if (ratio == minZoomRatio) {
            linearZoom = 0.0f;
        } else {
            float inv = 1.0f / ratio, invMin = 1.0f / minZoomRatio, invMax = 1.0f / maxZoomRatio;
            linearZoom = (inv - invMin) / (invMax - invMin);
        }
    }
}
