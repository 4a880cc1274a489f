// Stand-in for a shrunk class that cannot be had here (origin unknown): a holder whose g field ScanTask
// kind 17 reads.
package N0;

public class b_2 {
    public Object g;
}
