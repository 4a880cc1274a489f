// Stand-in for a shrunk class that cannot be had here (origin unknown): the type of N0.b_2.g, told
// the set of features a resolved feature group holds (ScanTask kind 17); it keeps the last set.
package E;

public class c_2 {
    public Object last;

    public void accept(Object features) {
        last = features;
    }
}
