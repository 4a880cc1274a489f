// Stand-in for a shrunk CameraX class that cannot be had here: the event telling that an output
// surface (a) must be closed.
package z;

public class i {
    public final N.n_2 a;

    public i(N.n_2 output) {
        this.a = output;
    }
}
