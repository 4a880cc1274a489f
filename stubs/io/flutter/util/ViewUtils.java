// Stand-in for the Flutter engine (io.flutter), which can't be had here: only the visitor type
// the tree implements.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    private ViewUtils() {
    }
}
