// Stand-in for a shrunk class that cannot be had here: the owner of a CameraX use case (n) whose
// target rotation StyleUpdateLambda updates.
package w3;

public class p {
    public z.v0_2 n;
}
