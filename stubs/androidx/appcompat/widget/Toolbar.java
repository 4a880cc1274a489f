// Stand-in for AppCompat's Toolbar (AppCompat is not on the class path): w = its menu view, whose
// presenter l0 shows the overflow menu with l().
package androidx.appcompat.widget;

public class Toolbar {
    public MenuView w;

    public static class MenuView {
        public Presenter l0;
    }

    public static class Presenter {
        public boolean overflowShown;

        public boolean l() {
            overflowShown = true;
            return true;
        }
    }
}
