/*
 * Car-screen click listener that calls a one-argument callback with a fixed Boolean, chosen by
 * variant when the listener is built.
 */
package app.calsazo.car;

import androidx.car.app.model.OnClickListener;

import kotlin.jvm.functions.Function1;

public final class BooleanCallbackClickHandler implements OnClickListener {
    public final int variant;
    public final Function1<Object, ?> callback;

    public BooleanCallbackClickHandler(Function1<Object, ?> callback, int n) {
        this.variant = n;
        this.callback = callback;
    }

    @Override
    public final void onClick() {
        // Variant 0 passes FALSE. Any other variant falls through and passes TRUE.
        switch (this.variant) {
            case 0: {
                this.callback.invoke(Boolean.FALSE);
                return;
            }
            default:
                break;
        }
        this.callback.invoke(Boolean.TRUE);
    }
}
