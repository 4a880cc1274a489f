// Stand-in for a shrunk CameraX class that cannot be had here: the base of a feature that can be
// grouped in a feature-group request. a() tells which kind of feature it is.
package A;

public abstract class c_2 {
    public abstract C.b_2 a();
}
