// Stand-in for a shrunk CameraX class that cannot be had here: the image capture use case.
package z;

public class U_2 extends v0_2 {
}
