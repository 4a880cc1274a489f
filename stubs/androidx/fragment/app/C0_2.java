// Stand-in for AndroidX fragment's transition operation (shrunk name androidx.fragment.app.C0_2;
// androidx.fragment is not on this build's class path): the fragment it moves.
package androidx.fragment.app;

public class C0_2 {
    public final H_2 fragment;

    public C0_2(H_2 fragment) { this.fragment = fragment; }
}
