// Stand-in for a shrunk androidx.activity lambda that cannot be had here: at ON_CREATE (API 33+) it
// routes the activity's system back gestures to its OnBackPressedDispatcher.
package d;

import android.os.Build;
import android.window.OnBackInvokedDispatcher;
import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class d_2 implements LifecycleEventObserver {
    public final int kind;
    public final OnBackPressedDispatcher dispatcher;
    public final ComponentActivity activity;

    public d_2(int kind, OnBackPressedDispatcher dispatcher, ComponentActivity activity) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
            // Registers a callback at once and for good, unlike androidx, whose
            // OnBackPressedDispatcher registers with the system only while it holds an enabled
            // callback.
            activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, dispatcher::onBackPressed);
        }
    }
}
