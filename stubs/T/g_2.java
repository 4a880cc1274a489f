// Stand-in for a shrunk outside class that cannot be had here (app/camera/StyleLambda kind 11
// returns its shared instance b).
package T;

public final class g_2 {
    public static final g_2 b = new g_2();

    private g_2() {
    }
}
