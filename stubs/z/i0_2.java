// Stand-in for a shrunk CameraX class that cannot be had here: the preview use case.
package z;

public class i0_2 extends v0_2 {
}
