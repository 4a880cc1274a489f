// Stand-in for a shrunk lifecycle class that cannot be had here: a node of a linked map, with its
// key (w), value (x), next (y) and previous (z) nodes.
package m;

public class c_2 {
    public final Object w;
    public final Object x;
    public c_2 y;
    public c_2 z;

    public c_2(Object key, Object value) {
        this.w = key;
        this.x = value;
    }
}
