// Stand-in for ML Kit's logged bounding box message (ML Kit is not on the class path): the box
// corners and the detection confidence that BoundingBoxCodec writes.
package app.bridge;

public final class BoundingBox {
    public final Float xMin;
    public final Float yMin;
    public final Float xMax;
    public final Float yMax;
    public final Float confidenceScore;

    public BoundingBox(Float xMin, Float yMin, Float xMax, Float yMax, Float confidenceScore) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
        this.confidenceScore = confidenceScore;
    }
}
