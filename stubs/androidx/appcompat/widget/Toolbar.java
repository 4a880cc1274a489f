// Stand-in for AppCompat's Toolbar (AppCompat is not on the class path): its menu view, whose
// presenter shows the overflow menu with showOverflowMenu().
package androidx.appcompat.widget;

public class Toolbar {
    public MenuView menuView;

    public static class MenuView {
        public Presenter presenter;
    }

    public static class Presenter {
        public boolean overflowShown;

        public boolean showOverflowMenu() {
            overflowShown = true;
            return true;
        }
    }
}
