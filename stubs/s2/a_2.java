// Stand-in for a CameraX request future (shrunk name s2.a_2), which cannot be had here.
package s2;

public class a_2 {
}
