// Stand-in for a shrunk CameraX class that cannot be had here: the stream sharing use case.
package R;

public class e_2 extends z.v0_2 {
}
