// Stand-in for CameraX camera2's request-complete listener (shrunk name s.k_2), which cannot be had
// here.
package s;

public class k_2 {
}
