// Stand-in for a shrunk CameraX class that cannot be had here: a use-case config builder of kind a
// (0 preview, 1 image capture, else video) over its options (b); b() builds the config.
package z;

public class G_2 {
    public final int a;
    public final F.h0_2.Options b;

    public G_2(int kind, F.h0_2 from) {
        this.a = kind;
        this.b = new F.h0_2.Options();
        if (from != null) this.b.putAll(from.options);
    }

    public Object b() {
        return new F.h0_2(b);
    }
}
