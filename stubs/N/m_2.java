// Stand-in for a shrunk CameraX processing result (N.m_2), which cannot be had here.
package N;

public class m_2 {
}
