// Stand-in for a shrunk Flutter-plugin class that cannot be had here (origin unknown): w() takes an
// f4.d_2 value, kept as the last one given.
package e4;

public class g_2 {
    public f4.d_2 last;

    public void w(f4.d_2 value) {
        last = value;
    }
}
