// Stand-in for a shrunk class that cannot be had here (origin unknown): a holder whose m field
// StyleUpdateLambda kind 8 reads.
package z;

public class v_2 {
    public Object m;
}
