// Stand-in for a shrunk CameraX callback that cannot be had here: it takes one int.
package F;

public interface n_2 {
    void a(int value);
}
