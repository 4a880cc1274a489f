// Stand-in for a shrunk lifecycle class that cannot be had here (its internals are private in the
// served library): a MediatorLiveData with its sources list (l), the count of active observers (c)
// and its value, set by k().
package G;

public class f_2 {
    public final Sources l = new Sources();
    public int c;
    public Object value;

    public void k(Object v) {
        value = v;
    }

    /** Sources in insertion order: first (w), last (x), size (z); g() finds the node of a key. */
    public static final class Sources {
        public m.c_2 w;
        public m.c_2 x;
        public int z;

        public m.c_2 g(Object key) {
            for (m.c_2 n = w; n != null; n = n.y) {
                if (n.w.equals(key)) return n;
            }
            return null;
        }
    }
}
