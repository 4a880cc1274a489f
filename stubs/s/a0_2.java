// Stand-in for a CameraX camera capture callback (shrunk name s.a0_2), which cannot be had here.
package s;

public class a0_2 {
}
