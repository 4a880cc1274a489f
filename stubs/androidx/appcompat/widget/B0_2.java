// Stand-in for AppCompat's DropDownListView as the shrunk name B0_2 (AppCompat is not on the class
// path): resolveHoverRunnable = its pending hover-resolving runnable; drawableStateChanged is opened
// for that runnable.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

public class B0_2 extends ListView {
    public Runnable resolveHoverRunnable;

    public B0_2(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
