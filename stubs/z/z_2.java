// Stand-in for CameraX's DynamicRange (shrunk name z.z_2), which cannot be had here: an encoding and
// a bit depth.
package z;

/**
 * Unlike CameraX's DynamicRange, defines no value equality, so equal pairs compare unequal.
 */
public final class z_2 {
    public final int encoding;
    public final int bitDepth;

    public z_2(int encoding, int bitDepth) {
        this.encoding = encoding;
        this.bitDepth = bitDepth;
    }
}
